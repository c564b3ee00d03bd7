/*
 * Holds update information: two Boolean flags, a version name, an update log and a download url,
 * all plain fields.
 */
package com.calvozo.gogonetpastv.api.model.preprocess;

public class Version {
    /**
     * Both flags are boxed Boolean, so they are null when unset and unboxing them in a condition
     * then throws NullPointerException; Boolean.TRUE.equals(flag) reads null as false.
     */
    private Boolean is_newest;
    private Boolean is_force;
    private String version_name;
    private String update_log;
    private String download_url;

    public Boolean getIs_newest() {
        return is_newest;
    }

    public Boolean getIs_force() {
        return is_force;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getUpdate_log() {
        return update_log;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setIs_newest(Boolean is_newest) {
        this.is_newest = is_newest;
    }

    public void setIs_force(Boolean is_force) {
        this.is_force = is_force;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public void setUpdate_log(String update_log) {
        this.update_log = update_log;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }
}
