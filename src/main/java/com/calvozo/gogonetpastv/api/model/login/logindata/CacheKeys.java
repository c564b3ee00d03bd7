/*
 * Plain string holder with no logic: each field shares its name with a LoginData section, and
 * three of them, proxy_rule, entrance_info and group_info, reappear with a key_ prefix in
 * StartRequest and StartData, while user_info has no such counterpart there.
 */
package com.calvozo.gogonetpastv.api.model.login.logindata;

/**
 * Version keys of the cached login sections.
 */
public class CacheKeys {
    private String user_info;
    private String proxy_rule;
    private String entrance_info;
    private String group_info;

    public String getUser_info() {
        return user_info;
    }

    public String getProxy_rule() {
        return proxy_rule;
    }

    public String getEntrance_info() {
        return entrance_info;
    }

    public String getGroup_info() {
        return group_info;
    }

    public void setUser_info(String user_info) {
        this.user_info = user_info;
    }

    public void setProxy_rule(String proxy_rule) {
        this.proxy_rule = proxy_rule;
    }

    public void setEntrance_info(String entrance_info) {
        this.entrance_info = entrance_info;
    }

    public void setGroup_info(String group_info) {
        this.group_info = group_info;
    }
}
