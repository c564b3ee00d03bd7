/*
 * Checks that PacketBuffer cuts whole IPv4 packets out of a byte stream wherever the reads split
 * it, using the total-length field in bytes 2 to 3. packet() sets only the version byte, the
 * length and a last-byte mark, so the two packets differ.
 */
package com.calvozo.gogonetpastv.vpn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calvozo.gogonetpastv.core.vpn.buffer.PacketBuffer;

import org.junit.Test;

public class PacketBufferTest {

    @Test
    public void cutsSplitAndJoinedPackets() {
        byte[] a = packet(40, 1), b = packet(28, 2);
        PacketBuffer buffer = new PacketBuffer(new byte[PacketBuffer.BUFFER_SIZE]);

        // a split over two reads
        assertEquals(10, buffer.put(a, 0, 10));
        // Only 10 of 40 bytes are in, so no packet is ready yet.
        assertNull(buffer.next());
        buffer.put(a, 10, 30);
        assertArrayEquals(a, buffer.next());
        assertNull(buffer.next());

        // b and the first half of a joined in one read, the rest of a in the next
        byte[] stream = new byte[68];
        System.arraycopy(b, 0, stream, 0, 28);
        System.arraycopy(a, 0, stream, 28, 40);
        buffer.put(stream, 0, 48);
        // Of the 48 bytes, 28 make up b and the other 20 wait for the rest of a.
        assertArrayEquals(b, buffer.next());
        assertNull(buffer.next());
        buffer.put(stream, 48, 20);
        assertArrayEquals(a, buffer.next());
        assertNull(buffer.next());
    }

    private static byte[] packet(int length, int mark) {
        byte[] p = new byte[length];
        p[0] = 0x45;
        p[2] = (byte) (length >> 8);
        p[3] = (byte) length;
        p[length - 1] = (byte) mark;
        return p;
    }
}
