package com.calvozo.gogonetpastv.core.model;

/**
 * Packet-loss handling: on/off, the loss percent that triggers it and how often a packet is resent.
 */
public class LossConfig {
    private boolean is_open;
    private int loss_threshold;
    private int resend_count;

    public boolean isIs_open() {
        return is_open;
    }

    public int getLoss_threshold() {
        return loss_threshold;
    }

    public int getResend_count() {
        return resend_count;
    }

    public void setIs_open(boolean is_open) {
        this.is_open = is_open;
    }

    public void setLoss_threshold(int loss_threshold) {
        this.loss_threshold = loss_threshold;
    }

    public void setResend_count(int resend_count) {
        this.resend_count = resend_count;
    }
}
