/*
 * Holds the login reply as plain fields with getters and setters and no logic: a token and an
 * acknowledgement string, the user record, the proxy rule, the entrance, group and load lists, the
 * port lists and the CacheKeys that label those sections. Every field is an object type, so a
 * section left unset reads as null, not as an empty value.
 */
package com.calvozo.gogonetpastv.api.model.login;

import com.calvozo.gogonetpastv.api.model.login.logindata.CacheKeys;
import com.calvozo.gogonetpastv.api.model.login.logindata.GroupInfo;
import com.calvozo.gogonetpastv.api.model.login.logindata.LoadInfo;
import com.calvozo.gogonetpastv.api.model.login.logindata.Ports;
import com.calvozo.gogonetpastv.api.model.login.logindata.UserInfo;
import com.calvozo.gogonetpastv.core.model.ProxyRule;
import java.util.ArrayList;

public class LoginData {
    private String token;
    private String heart_beat_ack;
    /**
     * Boxed Boolean with three states, so unboxing it while null, as in if (getIs_first()), throws
     * NullPointerException.
     */
    private Boolean is_first;
    private UserInfo user_info;
    private ProxyRule proxy_rule;
    /**
     * Plain strings; DetectionManager splits the entrance strings it reads from the settings at
     * the last colon into host and port.
     */
    private ArrayList<String> entrance_info;
    private ArrayList<GroupInfo> group_info;
    private ArrayList<LoadInfo> load_info;
    private Ports ports;
    /**
     * Its four string fields are named after user_info, proxy_rule, entrance_info and group_info
     * here; load_info, ports and token have no matching key.
     */
    private CacheKeys cache_keys;

    public String getToken() {
        return token;
    }

    public String getHeart_beat_ack() {
        return heart_beat_ack;
    }

    public Boolean getIs_first() {
        return is_first;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public ProxyRule getProxy_rule() {
        return proxy_rule;
    }

    public ArrayList<String> getEntrance_info() {
        return entrance_info;
    }

    public ArrayList<GroupInfo> getGroup_info() {
        return group_info;
    }

    public ArrayList<LoadInfo> getLoad_info() {
        return load_info;
    }

    public Ports getPorts() {
        return ports;
    }

    public CacheKeys getCache_keys() {
        return cache_keys;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setHeart_beat_ack(String heart_beat_ack) {
        this.heart_beat_ack = heart_beat_ack;
    }

    public void setIs_first(Boolean is_first) {
        this.is_first = is_first;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }

    public void setProxy_rule(ProxyRule proxy_rule) {
        this.proxy_rule = proxy_rule;
    }

    public void setEntrance_info(ArrayList<String> entrance_info) {
        this.entrance_info = entrance_info;
    }

    public void setGroup_info(ArrayList<GroupInfo> group_info) {
        this.group_info = group_info;
    }

    public void setLoad_info(ArrayList<LoadInfo> load_info) {
        this.load_info = load_info;
    }

    public void setPorts(Ports ports) {
        this.ports = ports;
    }

    public void setCache_keys(CacheKeys cache_keys) {
        this.cache_keys = cache_keys;
    }
}
