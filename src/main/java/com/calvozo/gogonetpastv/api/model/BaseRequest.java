package com.calvozo.gogonetpastv.api.model;

/**
 * Common request part: the client's epoch seconds when the request was built.
 */
public class BaseRequest {
    private long timestamp = System.currentTimeMillis() / 1000;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
