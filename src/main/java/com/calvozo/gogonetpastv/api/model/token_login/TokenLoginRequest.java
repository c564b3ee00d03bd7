/*
 * Plain data holder for a login request carrying a token together with mac, client_type,
 * client_version, app_channel, api_version and four key_* strings, in addition to BaseRequest's
 * own members; it only stores what the setters give it.
 */
package com.calvozo.gogonetpastv.api.model.token_login;

import com.calvozo.gogonetpastv.api.model.BaseRequest;

/**
 * Fields use snake_case names; a field-reflecting serializer such as Gson writes keys exactly as
 * spelled, so renaming a field would change the key it produces.
 */
public class TokenLoginRequest extends BaseRequest {

    /**
     * Stored as given, with no validation, trimming or null check.
     */
    private String token;
    private String app_channel;
    private String api_version;
    private String mac;
    /**
     * client_type is a primitive int, so an unset value reads as 0 rather than null, unlike the
     * String fields here.
     */
    private int client_type;
    private String client_version;
    private String key_group_info;
    private String key_proxy_rule;
    private String key_entrance_info;
    private String key_user_info;

    public String getApi_version() {
        return api_version;
    }

    public String getApp_channel() {
        return app_channel;
    }

    public int getClient_type() {
        return client_type;
    }

    public String getClient_version() {
        return client_version;
    }

    public String getKey_entrance_info() {
        return key_entrance_info;
    }

    public String getKey_group_info() {
        return key_group_info;
    }

    public String getKey_proxy_rule() {
        return key_proxy_rule;
    }

    public String getKey_user_info() {
        return key_user_info;
    }

    public String getMac() {
        return mac;
    }

    public String getToken() {
        return token;
    }

    public void setApi_version(String api_version) {
        this.api_version = api_version;
    }

    public void setApp_channel(String app_channel) {
        this.app_channel = app_channel;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

    public void setKey_entrance_info(String key_entrance_info) {
        this.key_entrance_info = key_entrance_info;
    }

    public void setKey_group_info(String key_group_info) {
        this.key_group_info = key_group_info;
    }

    public void setKey_proxy_rule(String key_proxy_rule) {
        this.key_proxy_rule = key_proxy_rule;
    }

    public void setKey_user_info(String key_user_info) {
        this.key_user_info = key_user_info;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
