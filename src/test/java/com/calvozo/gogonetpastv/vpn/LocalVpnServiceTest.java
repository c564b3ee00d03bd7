/*
 * Runs the speedup end to end. It logs in, starts the VPN from the main screen and checks the
 * Builder settings that the service requested. It then writes hand-made IPv4 packets into
 * FakeVpnInterface and expects each one back with its addresses and ports swapped, while the
 * tunnel server counts packets and connections. A second ok stops the service, and its tunnels
 * close. packet() builds the bytes, and sum() and checksum() compute the Internet checksum over
 * the IP header and the pseudo-header.
 */
package com.calvozo.gogonetpastv.vpn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvozo.gogonetpastv.AppTestBase;
import com.calvozo.gogonetpastv.core.vpn.LocalVpnService;
import com.calvozo.gogonetpastv.core.vpn.util.IpUtils;
import com.calvozo.gogonetpastv.stubserver.TunnelServerStub;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class LocalVpnServiceTest extends AppTestBase {

    // The TV side is the interface's address; the far side is a documentation address (RFC 5737):
    // both are only bytes in the packets, which go nowhere but to the tunnel server stand-in.
    private static final String TV = "10.8.0.2", FAR = "192.0.2.10";
    private static final int TCP = 6, UDP = 17;

    @Test
    public void theSpeedupCarriesTcpAndUdpPacketsThroughTheTunnelsUntilStopped() throws Exception {
        // A null prepare result means consent is already given, so starting the service raises no
        // consent intent.
        ShadowVpnService.setPrepareResult(null);
        // Down then ok reaches and presses the control that starts the VPN. Startup is given up to
        // 20 s.
        app.loginByQr(ALICE).key("down");
        app.key("ok");
        assertTrue(app.waitFor(() -> LocalVpnService.isRunning && LocalVpnService.instance != null, 20000));
        FakeVpnInterface.ShadowBuilder built = FakeVpnInterface.ShadowBuilder.established;
        assertEquals(Arrays.asList(TV + "/32"), built.addresses);
        assertEquals(Arrays.asList("0.0.0.0/0"), built.routes);
        // The app's own package is excluded from the VPN, so its own sockets to the tunnel server
        // bypass the interface.
        assertTrue(built.disallowedApps.contains(RuntimeEnvironment.getApplication().getPackageName()));
        TunnelServerStub server = app.tunnel;

        // Two TCP sockets of the TV hold their local ports, so the tunnels' port release keeps them
        try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(0)) {
            for (int port : new int[]{a.getLocalPort(), b.getLocalPort()}) {
                // Each SYN is answered with the endpoints swapped. read() gives up after 5 s.
                FakeVpnInterface.write(packet(TCP, TV, port, FAR, 443));
                assertArrayEquals(packet(TCP, FAR, 443, TV, port), FakeVpnInterface.read());
            }
            FakeVpnInterface.write(packet(UDP, TV, 40000, FAR, 53));
            assertArrayEquals(packet(UDP, FAR, 53, TV, 40000), FakeVpnInterface.read());
            assertEquals(2, server.tcpPackets());
            assertEquals(2, server.tcpConnections()); // one tunnel per local port
            assertEquals(1, server.udpPackets());

            app.key("ok");
            // The running flag and instance are cleared as soon as the key is handled, but the
            // server's connections close later, so that count is polled.
            assertFalse(LocalVpnService.isRunning);
            assertNull(LocalVpnService.instance);
            assertTrue(app.waitFor(() -> server.tcpConnections() == 0, 5000));
        }
    }

    /** An IPv4 TCP SYN or UDP datagram with valid checksums. */
    private static byte[] packet(int protocol, String src, int srcPort, String dst, int dstPort) {
        // A TCP header without options is 20 bytes. A UDP packet is an 8-byte header plus the
        // 4-byte "ping", which gives 12. The whole packet is therefore 40 or 32 bytes.
        int l4 = protocol == TCP ? 20 : 12;
        ByteBuffer b = ByteBuffer.allocate(20 + l4);
        // 0x45 is IPv4 with a 5-word (20-byte) header and TTL is 64. The checksum is zero for now,
        // and ipToLong's value is cut to a 32-bit int.
        b.put((byte) 0x45).put((byte) 0).putShort((short) (20 + l4)).putInt(0).put((byte) 64).put((byte) protocol)
                .putShort((short) 0).putInt((int) IpUtils.ipToLong(src)).putInt((int) IpUtils.ipToLong(dst))
                .putShort((short) srcPort).putShort((short) dstPort);
        if (protocol == TCP) {
            // Sequence 1, ack 0, data offset 0x50 (5 words), flags 0x02 (SYN), window 65535, then
            // zero checksum and urgent pointer.
            b.putInt(1).putInt(0).put((byte) 0x50).put((byte) 0x02).putShort((short) 65535).putInt(0);
        } else {
            // UDP length 12 and a zero checksum, then the payload.
            b.putShort((short) l4).putShort((short) 0).put("ping".getBytes());
        }
        byte[] p = b.array();
        // b.array() is the buffer's backing array, so this putShort writes into p. The IP checksum
        // goes at offset 10 and covers bytes 0 to 19.
        b.putShort(10, checksum(p, 0, 20, 0));
        // The layer-4 checksum sits at 20+16 for TCP or 20+6 for UDP. The pseudo-header adds both
        // addresses (bytes 12 to 19), the protocol and the length. For UDP that is the address
        // words + 17 + 12.
        b.putShort(protocol == TCP ? 36 : 26, checksum(p, 20, p.length, sum(p, 12, 20) + protocol + l4));
        return p;
    }

    private static int sum(byte[] p, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i += 2) {
            // Adds big-endian 16-bit words. An odd last byte is padded with a zero low byte.
            sum += (p[i] & 0xFF) << 8 | (i + 1 < to ? p[i + 1] & 0xFF : 0);
        }
        return sum;
    }

    private static short checksum(byte[] p, int from, int to, int start) {
        int sum = start + sum(p, from, to);
        // Folds carries back in until the sum fits in 16 bits, then takes the one's complement.
        // For example, 0x12345 becomes 0x2345 + 1 = 0x2346.
        while (sum >>> 16 != 0) {
            sum = (sum & 0xFFFF) + (sum >>> 16);
        }
        return (short) ~sum;
    }
}
