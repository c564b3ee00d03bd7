/*
 * Holds the heartbeat reply: a heart_beat_ack string and a pid, both named and typed as in
 * HeartBeatRequest.
 */
package com.calvozo.gogonetpastv.api.model.heartbeat;

public class HeartBeatData {
    private String heart_beat_ack;
    private int pid;

    public String getHeart_beat_ack() {
        return heart_beat_ack;
    }

    public int getPid() {
        return pid;
    }

    public void setHeart_beat_ack(String heart_beat_ack) {
        this.heart_beat_ack = heart_beat_ack;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
