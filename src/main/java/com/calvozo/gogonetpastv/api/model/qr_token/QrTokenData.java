/*
 * Holds a qr_token string and an int expire_in whose unit this code does not show; expire_in reads
 * 0 when unset.
 */
package com.calvozo.gogonetpastv.api.model.qr_token;

public class QrTokenData {
    private String qr_token;
    private int expire_in;

    public String getQr_token() {
        return qr_token;
    }

    public int getExpire_in() {
        return expire_in;
    }

    public void setQr_token(String qr_token) {
        this.qr_token = qr_token;
    }

    public void setExpire_in(int expire_in) {
        this.expire_in = expire_in;
    }
}
