/*
 * Carries a user id, client type and time string and turns them into an encrypted token by
 * serializing itself to JSON with Gson and passing that JSON to TokenCipher.encrypt.
 */
package com.calvozo.gogonetpastv.api.model.token;

import com.google.gson.Gson;
import com.calvozo.gogonetpastv.scheduler.crypto.TokenCipher;

public class PayToken {
    private Integer uid;
    private Integer client_type;
    private String curr_time;


    /**
     * Unboxes the Integer field, so calling this before setClient_type throws
     * NullPointerException.
     */
    public int getClient_type() {
        return client_type;
    }

    public String getCurr_time() {
        return curr_time;
    }

    public int getUid() {
        return uid;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public void setCurr_time(String curr_time) {
        this.curr_time = curr_time;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String createToken(){
        Gson gson = new Gson();
        String jsonInfo = gson.toJson(this);
        return TokenCipher.encrypt(jsonInfo);
    }
}
