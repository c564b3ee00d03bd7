package com.calvozo.gogonetpastv.api.model.login.logindata;

/**
 * Load of one path: the number of sessions it carries.
 */
public class LoadInfo {
    private Integer path_id;
    private int load;

    public Integer getPath_id() {
        return path_id;
    }

    public int getLoad() {
        return load;
    }

    public void setPath_id(Integer path_id) {
        this.path_id = path_id;
    }

    public void setLoad(int load) {
        this.load = load;
    }
}
