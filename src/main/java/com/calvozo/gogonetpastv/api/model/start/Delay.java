package com.calvozo.gogonetpastv.api.model.start;

/**
 * The measured TCP connect delay in ms to one entrance ip:port.
 */
public class Delay {
    private int delay;
    private String ip;
    private int port;

    public int getDelay() {
        return delay;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
