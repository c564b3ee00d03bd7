/*
 * Carries uid, mac and pid for the end call; its timestamp comes from BaseRequest at construction,
 * so build it just before sending, and unset ints stay 0.
 */
package com.calvozo.gogonetpastv.api.model.end;

import com.calvozo.gogonetpastv.api.model.BaseRequest;

public class EndRequest extends BaseRequest {
    private int uid;
    private String mac;
    private int pid;

    public int getUid() {
        return uid;
    }

    public String getMac() {
        return mac;
    }

    public int getPid() {
        return pid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
