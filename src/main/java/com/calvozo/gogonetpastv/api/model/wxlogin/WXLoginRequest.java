/*
 * Request holder for a login identified by union_id, carrying api_version, app_channel, mac,
 * client_type, client_version and five key_* strings in addition to BaseRequest's members.
 */
package com.calvozo.gogonetpastv.api.model.wxlogin;

import com.calvozo.gogonetpastv.api.model.BaseRequest;

public class WXLoginRequest extends BaseRequest {

    private String api_version;
    private String app_channel;
    private String mac;
    /**
     * Boxed Integer that starts null; getClient_type unboxes it, so reading before either setter
     * runs throws NullPointerException.
     */
    private Integer client_type;
    private String client_version;
    private String key_group_info;
    private String key_proxy_rule;
    private String key_entrance_info;
    private String key_user_info;
    /**
     * Unlike the token and QR login requests, this one also carries key_rule_list.
     */
    private String key_rule_list;
    /**
     * Stored unchecked; null or empty values pass straight through.
     */
    private String union_id;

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

    public String getKey_rule_list() {
        return key_rule_list;
    }

    public String getKey_user_info() {
        return key_user_info;
    }

    public String getMac() {
        return mac;
    }

    public String getUnion_id() {
        return union_id;
    }

    public void setApi_version(String api_version) {
        this.api_version = api_version;
    }

    public void setApp_channel(String app_channel) {
        this.app_channel = app_channel;
    }

    /**
     * Two overloads set client_type: a call with an int argument binds to the int version below
     * and one with an Integer binds here; passing null here stores null.
     */
    public void setClient_type(Integer client_type) {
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

    public void setKey_rule_list(String key_rule_list) {
        this.key_rule_list = key_rule_list;
    }

    public void setKey_user_info(String key_user_info) {
        this.key_user_info = key_user_info;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    /**
     * Autoboxes the int into the same client_type field the Integer overload writes, so both
     * overloads leave the same state for the same number.
     */
    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }
}
