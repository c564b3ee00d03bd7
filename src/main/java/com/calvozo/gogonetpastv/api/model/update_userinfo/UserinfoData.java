/*
 * Wraps one UserInfo in user_info; the field is package-private, so same-package code can bypass
 * the accessors.
 */
package com.calvozo.gogonetpastv.api.model.update_userinfo;

import com.calvozo.gogonetpastv.api.model.login.logindata.UserInfo;

public class UserinfoData {
    UserInfo user_info;

    public UserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }
}
