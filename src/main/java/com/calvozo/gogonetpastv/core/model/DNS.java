/*
 * Plain holder of a domain, an ip string and a long timestamp whose unit this code does not show;
 * the strings are null and the timestamp 0 until set.
 */
package com.calvozo.gogonetpastv.core.model;

/**
 * One DNS answer seen by the client.
 */
public class DNS {
    private String domain;
    private String ip;
    private long timestamp;

    public String getDomain() {
        return domain;
    }

    public String getIp() {
        return ip;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
