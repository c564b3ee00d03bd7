/*
 * Same encrypted-token flow as PayToken but with an is_pc value instead of a client type:
 * createToken serializes the fields to JSON with Gson, logs that JSON, then encrypts it with
 * TokenCipher.
 */
package com.calvozo.gogonetpastv.api.model.token;

import com.orhanobut.logger.Logger;

import com.google.gson.Gson;
import com.calvozo.gogonetpastv.scheduler.crypto.TokenCipher;

//请求Token的对象
public class Token {
    private Integer uid;
    private Integer is_pc;
    private String curr_time;

    //生成Token令牌
    public String createToken(){
        Gson gson = new Gson();

        // Logs the unencrypted JSON through Logger; the same JSON is produced again on the next
        // line for encryption rather than reused.
        Logger.json(gson.toJson(this));
        String jsonInfo = gson.toJson(this);
        return TokenCipher.encrypt(jsonInfo);
    }


    public String getCurr_time() {
        return curr_time;
    }

    /**
     * Unboxes is_pc, so reading it before setIs_pc throws NullPointerException.
     */
    public int getIs_pc() {
        return is_pc;
    }

    public int getUid() {
        return uid;
    }

    public void setCurr_time(String curr_time) {
        this.curr_time = curr_time;
    }

    public void setIs_pc(int is_pc) {
        this.is_pc = is_pc;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
