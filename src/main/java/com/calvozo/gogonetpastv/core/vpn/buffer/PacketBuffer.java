package com.calvozo.gogonetpastv.core.vpn.buffer;

/**
 * Cuts whole IPv4 packets out of a TCP byte stream by their total-length field (bytes 2-3). Bytes
 * go in with put(); next() gives the next whole packet, or null while it is still incomplete, whose
 * bytes stay for the following put(). A packet that is not IPv4 or claims fewer than 20 bytes means
 * the stream is out of step: everything held is dropped.
 */
public class PacketBuffer {

    // Holds the largest IPv4 packet (65535 bytes) with room to spare, so put() always takes something
    public static final int BUFFER_SIZE = 65536;

    private final byte[] buffer;
    private int start, end;

    public PacketBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    /** Copies as many of len bytes as fit and returns that count; call next() until null, then put the rest. */
    public int put(byte[] src, int off, int len) {
        if (start > 0) {
            System.arraycopy(buffer, start, buffer, 0, end - start);
            end -= start;
            start = 0;
        }
        int n = Math.min(len, buffer.length - end);
        System.arraycopy(src, off, buffer, end, n);
        end += n;
        return n;
    }

    public byte[] next() {
        if (end - start < 4) {
            return null;
        }
        int length = (buffer[start + 2] & 0xFF) << 8 | buffer[start + 3] & 0xFF;
        if ((buffer[start] & 0xF0) != 0x40 || length < 20) {
            start = end = 0;
            return null;
        }
        if (end - start < length) {
            return null;
        }
        byte[] packet = new byte[length];
        System.arraycopy(buffer, start, packet, 0, length);
        start += length;
        return packet;
    }
}
