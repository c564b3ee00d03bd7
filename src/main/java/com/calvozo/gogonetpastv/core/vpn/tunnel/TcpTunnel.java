/*
 * Wraps one non-blocking TCP SocketChannel to a server address. Its lifecycle is tracked by three
 * inherited flags: connecting, registered and disconnected. connect(network) opens and binds a
 * fresh channel, starts the connect, and puts the tunnel on the shared pending queue.
 * register(selector) then adds the channel for OP_CONNECT, with the tunnel as the key's
 * attachment. writeData pushes bytes out, disconnect closes the channel once, and reset prepares
 * the tunnel and its buffers for reuse.
 */
package com.calvozo.gogonetpastv.core.vpn.tunnel;

import android.net.Network;

import com.calvozo.gogonetpastv.core.vpn.LocalVpnService;
import com.calvozo.gogonetpastv.core.vpn.buffer.PacketBuffer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public class TcpTunnel extends BaseTunnel {

    public SocketChannel channel;
    /**
     * Allocated at 2000 bytes on the first connect() and kept across reconnects; reset() clears
     * it, so reset() needs a connect() to have run first.
     */
    public ByteBuffer receiveBuffer = null;
    public boolean recycled;
    public int bufferSize;
    public PacketBuffer packetBuffer;


    /**
     * mRegistered starts false, which lets the first connect() get past its already-registered
     * check.
     */
    public TcpTunnel(InetSocketAddress ser, boolean doubleTunnel) {
        super(ser, true, doubleTunnel);
        mRegistered = false;
        mDisConnect = false;
    }


    /**
     * Bytes 0 to length-1 of data are sent. Any channel error is
     * printed and the rest of the data is dropped.
     */
    public synchronized void writeData(byte[] data, int length) {
        ByteBuffer sendBuffer = ByteBuffer.wrap(data, 0, length);
        try {
            // A non-blocking write may accept only part of the buffer, so the loop repeats until
            // all length bytes are taken; the caller waits while the socket's send buffer is full.
            while (sendBuffer.hasRemaining())
                channel.write(sendBuffer);
        } catch (NotYetConnectedException e) {
            e.printStackTrace();
        } catch (ClosedChannelException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isAvailable() {
        // In this class, connect() sets mConnecting and only disconnect() and reset() clear it, so
        // a freshly connected tunnel is not available until one of those runs.
        return !mConnecting && mRegistered && !mDisConnect;
    }

    public void disconnect() {
        // The flag turns repeat calls into no-ops, so the channel is closed only once per
        // connection.
        if (mDisConnect) {
            return;
        }
        mDisConnect = true;
        mConnecting = false;
        mRegistered = false;
        // The reference is kept after closing; the next connect() closes it again, which has no
        // effect on a closed channel, and then replaces it.
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void refresh() {
    }

    @Override
    public void register(Selector selector) {
        if (mRegistered) {
            return;
        }
        try {
            mRegistered = true;
            // OP_CONNECT with this tunnel as the attachment lets the selector loop finish the
            // non-blocking connect and get the tunnel back from the key.
            channel.register(selector, SelectionKey.OP_CONNECT, this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        // The channel and mRegistered are left as they are; only the connecting and disconnected
        // flags, the buffer size and the receive buffer's position and limit are reset.
        mConnecting = false;
        mDisConnect = false;
        recycled = true;
        bufferSize = PacketBuffer.BUFFER_SIZE;
        receiveBuffer.clear();
    }

    public void connect(Network network) {
        try {
            // Nothing to do while connecting or while already connected and registered
            if (mConnecting || !mConnecting && !mDisConnect && mRegistered) {
                return;
            }
            if (channel != null) {
                channel.close();
                channel = null;
            }
            mConnecting = true;
            // A new channel is opened for each attempt, because a closed SocketChannel cannot be
            // connected again.
            channel = SocketChannel.open();
            channel.configureBlocking(false);
            channel.socket().setTcpNoDelay(true);
            // Binding to the given Network sends the socket's traffic over that network, and it
            // has to happen before connect().
            network.bindSocket(channel.socket());
            // In non-blocking mode this usually returns before the handshake ends; completion is
            // seen through OP_CONNECT after register().
            channel.connect(address);
            LocalVpnService.instance.protect(channel.socket());
            // The buffers are created only on the first connect and are reused after every
            // reconnect.
            if (receiveBuffer == null) {
                receiveBuffer = ByteBuffer.allocate(2000);
                packetBuffer = new PacketBuffer(new byte[PacketBuffer.BUFFER_SIZE]);
            }
            // The tunnel is queued for registration, and mRegistered is cleared so that the later
            // register(selector) call does not return early.
            BaseTunnel.pendingQueue.offer(this);
            mRegistered = false;
            mDisConnect = false;

        } catch (IOException e) {
            // Cleared first: a reconnect still carries the earlier disconnect's mark, and disconnect()
            // would then leave the new channel open and mConnecting set, so no later connect() could try.
            mDisConnect = false;
            disconnect();
            e.printStackTrace();
        }
    }

}
