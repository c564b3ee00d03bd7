/*
 * Keeps TCP tunnels in a 65536-slot array, indexed by an int that releaseFreePorts treats as a
 * local port number, along with a running count. releaseFreePorts probes each occupied port and
 * drops any tunnel whose port can be bound again. closeAll disconnects and drops every tunnel.
 */
package com.calvozo.gogonetpastv.core.vpn.tunnel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;

public class TunnelTable {
    private TcpTunnel[] tunnels = new TcpTunnel[65536];
    private int count = 0;

    public TcpTunnel getTunnel(int i) {
        return tunnels[i];
    }

    public void closeAll() {
        for (int i = 0; i < tunnels.length; i++) {
            if (tunnels[i] != null) {
                tunnels[i].disconnect();
                tunnels[i] = null;
            }
        }
        count = 0;
    }

    public int getCount() {
        return count;
    }

    /**
     * count grows by one for each non-null tunnel stored; storing null leaves count unchanged.
     */
    public void setTunnel(int i, TcpTunnel tunnel) {
        tunnels[i] = tunnel;
        if (tunnel != null) {
            count++;
        }
    }

    public void releaseFreePorts() {
        // Slot 0 is never probed, because the loop starts at 1.
        for (int i = 1; i < 65536; i++) {
            if (tunnels[i] != null && isPortFree(i)) {
                tunnels[i].disconnect();
                tunnels[i] = null;
                count--;
            }
        }
    }

    // A port that can still be bound locally is no longer in use
    public static boolean isPortFree(int port) {
        // try-with-resources: the probe socket is closed when the bind fails too
        try (SocketChannel sc = SocketChannel.open()) {
            sc.socket().bind(new InetSocketAddress("0.0.0.0", port));
            return true;
        } catch (IOException ignored) {
        }
        return false;
    }
}
