/*
 * Checks that TunnelTable releases tunnels whose local port has no bound socket, disconnecting
 * them, and keeps tunnels whose port is still held. It also checks that repeated probing leaves no
 * descriptors open. Finally it checks that a TcpTunnel whose reconnect fails clears its connecting
 * flag and closes its channel.
 */
package com.calvozo.gogonetpastv.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Network;

import com.calvozo.gogonetpastv.core.vpn.tunnel.TcpTunnel;
import com.calvozo.gogonetpastv.core.vpn.tunnel.TunnelTable;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class TunnelTableTest {

    @Test
    public void releasesTunnelsWhosePortIsFreeAndKeepsBoundOnes() throws Exception {
        int free;
        // Binding and closing a ServerSocket yields a port that is free when the release runs.
        try (ServerSocket s = new ServerSocket(0)) {
            free = s.getLocalPort();
        }
        // The socket stands for the TV app's connection that still holds its local port
        try (ServerSocket bound = new ServerSocket(0)) {
            InetSocketAddress server = new InetSocketAddress("127.0.0.1", 9);
            TcpTunnel released = new TcpTunnel(server, false), kept = new TcpTunnel(server, false);
            TunnelTable table = new TunnelTable();
            table.setTunnel(free, released);
            table.setTunnel(bound.getLocalPort(), kept);

            table.releaseFreePorts();

            assertNull(table.getTunnel(free));
            assertTrue(released.mDisConnect);
            assertSame(kept, table.getTunnel(bound.getLocalPort()));
            assertFalse(kept.mDisConnect);
            // Only the tunnel on the bound port is left.
            assertEquals(1, table.getCount());

            // Probing the bound port leaves no socket open, pass after pass
            int open = new File("/proc/self/fd").list().length;
            for (int i = 0; i < 20; i++) {
                table.releaseFreePorts();
            }
            assertTrue(new File("/proc/self/fd").list().length < open + 10);
        }
    }

    @Test
    public void aReconnectThatFailsClosesItsChannelSoALaterOneCanTry() {
        TcpTunnel tunnel = new TcpTunnel(new InetSocketAddress("127.0.0.1", 9), false);
        tunnel.disconnect();
        // bindSocket throws, so the connect fails before the channel can reach the server.
        tunnel.connect(new Network(100) {
            @Override
            public void bindSocket(Socket socket) throws IOException {
                throw new IOException("network gone");
            }
        });
        assertFalse(tunnel.mConnecting);
        assertFalse(tunnel.channel.isOpen());
    }
}
