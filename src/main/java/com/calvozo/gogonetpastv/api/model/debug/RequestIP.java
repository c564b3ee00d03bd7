/*
 * Records traffic for one outbound endpoint: IP, port, protocol, type, proxy flag, timestamp and
 * running packet totals. The count and byte totals start at 0 and grow through addPacket and
 * addPacketBytes, typically once per observed packet.
 */
package com.calvozo.gogonetpastv.api.model.debug;

public class RequestIP {
    private String ip;
    private boolean is_proxy;
    private int packet_count = 0;
    /**
     * A plain int sum. Totals above 2147483647 bytes wrap around to negative values.
     */
    private int packet_bytes = 0;
    private int port;
    private String protocol;
    private long timestamp;
    private String type;

    public void addPacket() {
        this.packet_count++;
    }

    public void addPacketBytes(int packet_bytes) {
        this.packet_bytes += packet_bytes;
    }

    public String getIp() {
        return ip;
    }

    public int getPacket_bytes() {
        return packet_bytes;
    }

    public int getPacket_count() {
        return packet_count;
    }

    public int getPort() {
        return port;
    }

    public String getProtocol() {
        return protocol;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public boolean isIs_proxy() {
        return is_proxy;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIs_proxy(boolean is_proxy) {
        this.is_proxy = is_proxy;
    }

    /**
     * Overwrites the running total, throwing away whatever addPacketBytes had added.
     * setPacket_count does the same for the count.
     */
    public void setPacket_bytes(int packet_bytes) {
        this.packet_bytes = packet_bytes;
    }

    public void setPacket_count(int packet_count) {
        this.packet_count = packet_count;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * Stores the value divided by 1000 using integer division, so 1700000000123 becomes
     * 1700000000. getTimestamp returns the divided value, so passing it back into this setter
     * divides it again.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp / 1000;
    }

    public void setType(String type) {
        this.type = type;
    }
}
