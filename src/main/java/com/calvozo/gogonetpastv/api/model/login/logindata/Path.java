/*
 * Names one path inside a GroupInfo; path_id is a boxed Integer, so it can be null and is compared
 * with equals, not ==.
 */
package com.calvozo.gogonetpastv.api.model.login.logindata;

public class Path {
    private Integer path_id;
    private String path_name;

    public Integer getPath_id() {
        return path_id;
    }

    public String getPath_name() {
        return path_name;
    }

    public void setPath_id(Integer path_id) {
        this.path_id = path_id;
    }

    public void setPath_name(String path_name) {
        this.path_name = path_name;
    }
}
