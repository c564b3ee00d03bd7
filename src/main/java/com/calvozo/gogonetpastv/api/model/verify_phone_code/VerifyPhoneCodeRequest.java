/*
 * Holds phone, area_code, code and code_type plus mac and client_type, in addition to
 * BaseRequest's members; every numeric field is a boxed Integer that starts null.
 */
package com.calvozo.gogonetpastv.api.model.verify_phone_code;

import com.calvozo.gogonetpastv.api.model.BaseRequest;

public class VerifyPhoneCodeRequest extends BaseRequest {
    private Integer area_code;
    private Integer code_type;
    private String mac;
    private Integer client_type;
    private String code;
    private String phone;


    /**
     * Unboxes area_code, so it throws NullPointerException before setArea_code runs; getCode_type
     * instead returns the Integer itself and can yield null.
     */
    public int getArea_code() {
        return area_code;
    }

    public int getClient_type() {
        return client_type;
    }

    public String getCode() {
        return code;
    }

    public Integer getCode_type() {
        return code_type;
    }

    public String getMac() {
        return mac;
    }

    public String getPhone() {
        return phone;
    }

    public void setArea_code(int area_code) {
        this.area_code = area_code;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Accepts null, which clears code_type, whereas the int setters always store a value.
     */
    public void setCode_type(Integer code_type) {
        this.code_type = code_type;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
