/*
 * Holds ip, port and delay like Delay, plus a long timestamp; this timestamp is in milliseconds
 * while BaseRequest's is in seconds, so divide by 1000 before comparing the two.
 */
package com.calvozo.gogonetpastv.core.detection;

/**
 * The best measured delay to an entrance and when it was measured (epoch ms).
 */
public class DetectionResult {
    private String ip;
    private int port;
    private int delay;
    private long timestamp;

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public int getDelay() {
        return delay;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
