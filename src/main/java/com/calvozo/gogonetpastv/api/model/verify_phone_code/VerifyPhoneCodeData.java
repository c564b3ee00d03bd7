/*
 * Holds one sms_id; getSms_id unboxes it and throws NullPointerException if it was never set.
 */
package com.calvozo.gogonetpastv.api.model.verify_phone_code;

public class VerifyPhoneCodeData {
    private Integer sms_id;

    public int getSms_id() {
        return sms_id;
    }

    public void setSms_id(int id) {
        sms_id = id;
    }
}
