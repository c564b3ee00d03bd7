package com.calvozo.gogonetpastv.core.vpn.tunnel;

import java.net.InetSocketAddress;
import java.nio.channels.Selector;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * What TcpTunnel and UdpTunnel share: the tunnel server's address and the connection flags. A
 * tunnel that has opened a new channel puts itself on pendingQueue; the selector thread takes it
 * from there and calls register(), since a channel is best registered on the selector's own thread.
 */
public abstract class BaseTunnel {

    public static final ConcurrentLinkedQueue<BaseTunnel> pendingQueue = new ConcurrentLinkedQueue<>();

    public InetSocketAddress address;
    public final boolean isTcp;
    public final boolean doubleTunnel;
    // Set by the tunnels and by the selector thread (mConnecting is cleared once a connect finishes)
    public boolean mConnecting, mRegistered, mDisConnect;

    public BaseTunnel(InetSocketAddress address, boolean isTcp, boolean doubleTunnel) {
        this.address = address;
        this.isTcp = isTcp;
        this.doubleTunnel = doubleTunnel;
    }

    public abstract void register(Selector selector);
}
