package com.calvozo.gogonetpastv.core.vpn.util;

public class IpUtils {

    public static final int TCP = 6;
    public static final int UDP = 17;

    /** Dotted IPv4 to its number (a.b.c.d = a<<24 | b<<16 | c<<8 | d); -1 when it is not one. */
    public static long ipToLong(String ip) {
        if (ip == null || !ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return -1;
        }
        long value = 0;
        for (String part : ip.split("\\.")) {
            int b = Integer.parseInt(part);
            if (b > 255) {
                return -1;
            }
            value = value << 8 | b;
        }
        return value;
    }

    /** The IP protocol of an IPv4 packet (TCP, UDP, ...), or -1 if it is no IPv4 packet. */
    public static int protocol(byte[] packet, int length) {
        return length >= 20 && (packet[0] & 0xF0) == 0x40 ? packet[9] & 0xFF : -1;
    }

    /** The source port of a TCP or UDP packet in IPv4, or -1 if the packet is too short. */
    public static int sourcePort(byte[] packet, int length) {
        int at = (packet[0] & 0x0F) * 4;
        return length < at + 2 ? -1 : (packet[at] & 0xFF) << 8 | packet[at + 1] & 0xFF;
    }
}
