/*
 * Data holder for a login request keyed by qr_token, with api_version, mac, client_version and
 * three key_* strings; unlike the other request classes in this set it does not extend
 * BaseRequest, so it carries only these seven fields.
 */
package com.calvozo.gogonetpastv.api.model.tvlogin;

//电视登录

public class TvLoginRequest {

    /**
     * qr_token starts null and stays so until setQr_token runs; no accessor checks for null.
     */
    private String qr_token;
    private String api_version;
    private String mac;
    private String client_version;
    /**
     * Has no key_proxy_rule, app_channel or client_type, which the token login request carries.
     */
    private String key_group_info;
    private String key_entrance_info;
    private String key_user_info;

    public String getApi_version() {
        return api_version;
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

    public String getKey_user_info() {
        return key_user_info;
    }

    public String getMac() {
        return mac;
    }

    public String getQr_token() {
        return qr_token;
    }

    public void setApi_version(String api_version) {
        this.api_version = api_version;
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

    public void setKey_user_info(String key_user_info) {
        this.key_user_info = key_user_info;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setQr_token(String qr_token) {
        this.qr_token = qr_token;
    }
}
