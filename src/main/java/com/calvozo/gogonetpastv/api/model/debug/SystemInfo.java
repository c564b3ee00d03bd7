/*
 * Holds one system sample: available memory, CPU use, delay and timestamp. The values are stored
 * exactly as given.
 */
package com.calvozo.gogonetpastv.api.model.debug;

public class SystemInfo {
    private int available_memory;
    private double cpu_used;
    private int delay;
    private long timestamp;

    public int getAvailable_memory() {
        return available_memory;
    }

    public double getCpu_used() {
        return cpu_used;
    }

    public int getDelay() {
        return delay;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setAvailable_memory(int available_memory) {
        this.available_memory = available_memory;
    }

    public void setCpu_used(double cpu_used) {
        this.cpu_used = cpu_used;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * Unlike the setters in RequestIP and ResponseIP, this one keeps the value undivided, so the
     * same input produces a timestamp 1000 times larger here.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
