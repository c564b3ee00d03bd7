/*
 * Carries the heartbeat fields with the BaseRequest timestamp fixed at construction. Its
 * heart_beat_ack and pid have the same names and types as in HeartBeatData, and heart_beat_ack
 * also appears in LoginData.
 */
package com.calvozo.gogonetpastv.api.model.heartbeat;

import com.calvozo.gogonetpastv.api.model.BaseRequest;

public class HeartBeatRequest extends BaseRequest {
    private int uid;
    private String mac;
    private String client_version;
    /**
     * Stays null until set, unlike the int fields here, which default to 0.
     */
    private String heart_beat_ack;
    private int pid;

    public int getUid() {
        return uid;
    }

    public String getMac() {
        return mac;
    }

    public String getClient_version() {
        return client_version;
    }

    public String getHeart_beat_ack() {
        return heart_beat_ack;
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

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

    public void setHeart_beat_ack(String heart_beat_ack) {
        this.heart_beat_ack = heart_beat_ack;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
