/*
 * Holds the user record of the login reply: uid, nickname, product name, an expiry date string and
 * an expiry flag.
 */
package com.calvozo.gogonetpastv.api.model.login.logindata;

public class UserInfo {
    /**
     * An int, matching the uid that the request classes send.
     */
    private int uid;
    private String nickname;
    private String product_name;
    private String expire_date;
    /**
     * Set on its own; nothing here derives it from expire_date, so the two are independent values.
     */
    private boolean is_expire;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public boolean isIs_expire() {
        return is_expire;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public void setIs_expire(boolean is_expire) {
        this.is_expire = is_expire;
    }
}
