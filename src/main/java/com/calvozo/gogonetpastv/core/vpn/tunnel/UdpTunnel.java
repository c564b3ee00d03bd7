/*
 * Wraps one non-blocking DatagramChannel connected to a server address. connect(network) replaces
 * any earlier channel, binds the new one to the given network, connects it, protects it and queues
 * the tunnel on the shared pending queue. register(selector) then adds it for OP_READ with the
 * tunnel as attachment. sendData writes one datagram per call.
 */
package com.calvozo.gogonetpastv.core.vpn.tunnel;

import android.net.Network;

import com.calvozo.gogonetpastv.core.vpn.LocalVpnService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;

public class UdpTunnel extends BaseTunnel {

    private DatagramChannel channel;

    public UdpTunnel(InetSocketAddress ser, Selector selector, boolean doubleTunnel) {
        super(ser, false, doubleTunnel);
    }

    /**
     * Unlike TcpTunnel.connect, I/O errors here reach the caller; a failure after open() leaves
     * the new channel in the field.
     */
    public void connect(Network network) throws IOException {
        if (channel != null) {
            channel.close();
        }
        channel = DatagramChannel.open();
        channel.configureBlocking(false);
        channel.socket().setReceiveBufferSize(1048576);
        channel.socket().setSendBufferSize(1048576);
        network.bindSocket(channel.socket());
        // Connecting fixes the peer, so sendData can use write() without an address, and datagrams
        // from other senders are not received.
        channel.connect(address);
        LocalVpnService.instance.protect(channel.socket());
        BaseTunnel.pendingQueue.offer(this);
    }

    /**
     * Bytes 0 to length-1 go out as one datagram. Errors are printed
     * and the datagram is dropped.
     */
    public synchronized void sendData(byte[] data, int length) {
        try {
            channel.write(ByteBuffer.wrap(data, 0, length));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void register(Selector selector) {
        try {
            // OP_READ with this tunnel as the attachment lets the selector loop find the tunnel
            // when a datagram arrives.
            channel.register(selector, SelectionKey.OP_READ, this);
            LocalVpnService.instance.protect(channel.socket());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeChannel() {
        // The field keeps the closed channel, so a later sendData throws, and that error is only
        // printed.
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
