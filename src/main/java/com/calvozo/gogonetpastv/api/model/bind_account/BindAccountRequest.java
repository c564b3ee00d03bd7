/*
 * Gathers what a bind-account request sends: phone, password and area code, the client type and
 * version, a MAC string, a connect id and an SMS id. The numeric fields are boxed Integer values,
 * so each is null until its setter is called. The setters do not all behave the same way about
 * null, as noted below.
 */
package com.calvozo.gogonetpastv.api.model.bind_account;

import com.calvozo.gogonetpastv.api.model.BaseRequest;

public class BindAccountRequest extends BaseRequest {
    /**
     * An unset Integer getter returns null. Reading one into an int auto-unboxes it and throws
     * NullPointerException, so callers must set these fields first or check them.
     */
    private Integer area_code;
    private Integer client_type;
    private String client_version;
    private Integer connect_id;
    private String mac;
    private String password;
    private String phone;
    private Integer sms_id;

    public Integer getArea_code() {
        return area_code;
    }

    public Integer getClient_type() {
        return client_type;
    }

    public String getClient_version() {
        return client_version;
    }

    public Integer getConnect_id() {
        return connect_id;
    }

    public String getMac() {
        return mac;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public Integer getSms_id() {
        return sms_id;
    }

    /**
     * Takes a primitive int that is boxed on assignment, so this setter and setClient_type can
     * never put the field back to null. setConnect_id and setSms_id take Integer and can.
     */
    public void setArea_code(int area_code) {
        this.area_code = area_code;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

    public void setConnect_id(Integer connect_id) {
        this.connect_id = connect_id;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSms_id(Integer sms_id) {
        this.sms_id = sms_id;
    }
}
