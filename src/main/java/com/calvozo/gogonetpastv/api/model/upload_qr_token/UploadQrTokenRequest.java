/*
 * Request holder pairing a qr_token string with a numeric uid, in addition to BaseRequest's own
 * members.
 */
package com.calvozo.gogonetpastv.api.model.upload_qr_token;

import com.calvozo.gogonetpastv.api.model.BaseRequest;

public class UploadQrTokenRequest extends BaseRequest {

    private String qr_token;
    /**
     * Primitive int, so an unset uid reads as 0.
     */
    private int uid;

    public String getQr_token() {
        return qr_token;
    }

    public int getUid() {
        return uid;
    }

    public void setQr_token(String qr_token) {
        this.qr_token = qr_token;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
