/*
 * Runs the packet-forwarding VPN as a foreground service. onStartCommand stops any earlier
 * session, reads the saved ProxyConfig, builds the interface and starts a reader and a worker
 * thread. The reader queues each interface read in fromTun and wakes the selector; the worker
 * routes that queue, registers new tunnels, dispatches selector events to handle() and writes
 * replies back through toTun(). shutdown() unblocks both threads before joining them.
 */
package com.calvozo.gogonetpastv.core.vpn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.calvozo.gogonetpastv.core.model.ProxyConfig;
import com.calvozo.gogonetpastv.core.model.ProxyRule;
import com.calvozo.gogonetpastv.core.model.TunnelInfo;
import com.calvozo.gogonetpastv.core.vpn.tunnel.BaseTunnel;
import com.calvozo.gogonetpastv.core.vpn.tunnel.TcpTunnel;
import com.calvozo.gogonetpastv.core.vpn.tunnel.TunnelTable;
import com.calvozo.gogonetpastv.core.vpn.tunnel.UdpTunnel;
import com.calvozo.gogonetpastv.core.vpn.util.IpUtils;
import com.calvozo.gogonetpastv.data.AppSingletons;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.FileChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The VPN. Every IPv4 packet the TV sends arrives on the interface this service establishes. Each
 * TCP flow (by its local port) goes through its own TcpTunnel, everything else (everything, with
 * all_udp) through one UdpTunnel, to the tunnel servers of the saved ProxyConfig; what they send
 * back is written to the interface. The tunnels live on one worker thread (a Selector loop); a
 * reader thread only hands the interface's packets over to it.
 */
public class LocalVpnService extends VpnService {

    /**
     * isRunning is true only after both threads started and false again on failure or destroy;
     * isDebug enables the debug logs of tunnel failures.
     */
    public static volatile boolean isRunning, userStopped, isDebug;
    /** The running instance: the tunnels protect their sockets through it. */
    public static volatile LocalVpnService instance;

    private static final String TAG = "LocalVpnService";
    private static final String CHANNEL = "vpn";
    // The interface's own address on the TV side, never a destination
    private static final String ADDRESS = "10.8.0.2";
    /**
     * 10 seconds in nanoseconds: the interval between worker sweeps that free TunnelTable ports
     * and drop held packets of disconnected tunnels.
     */
    private static final long RELEASE_NANOS = 10_000_000_000L;
    /**
     * Per-tunnel cap on packets waiting for a connect; with 64 queued, the 65th packet of that
     * flow is discarded.
     */
    private static final int HELD_MAX = 64;

    private volatile boolean running;
    private ProxyConfig config;
    private Network network;
    private ParcelFileDescriptor tun;
    private FileChannel tunIn, tunOut;
    private Selector selector;
    private Thread worker, reader;
    private final ConcurrentLinkedQueue<byte[]> fromTun = new ConcurrentLinkedQueue<>();

    // Touched by the worker thread only
    private final TunnelTable tcpTunnels = new TunnelTable();
    /**
     * Packets of a flow whose tunnel is still connecting, in arrival order; connected() flushes
     * and removes the queue.
     */
    private final HashMap<TcpTunnel, ArrayDeque<byte[]>> held = new HashMap<>();
    private UdpTunnel udpTunnel;
    /**
     * Null when no movices_tunnel is configured, in which case route() forwards no TCP packets.
     */
    private InetSocketAddress tcpServer;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Put in the foreground first, before setup that may fail and end in stopSelf().
        startForeground(1, notification());
        // A repeated start replaces the running session: the old threads, tunnels and interface
        // are stopped before new ones are built.
        shutdown();
        instance = this;
        config = AppSingletons.getSettings().getProxyConfig();
        network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetwork();
        try {
            // The message names the first check that failed, e.g. config and network present but
            // establish() false gives no VPN consent.
            if (config == null || network == null || !establish()) {
                throw new IOException(config == null ? "no proxy config" : network == null ? "no network" : "no VPN consent");
            }
            // Opened before the threads start, since read() and work() take the selector as they
            // begin.
            selector = Selector.open();
            running = true;
            worker = new Thread(this::work, "vpn-worker");
            reader = new Thread(this::read, "vpn-reader");
            worker.start();
            reader.start();
            isRunning = true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "VPN not started", e);
            shutdown();
            isRunning = false;
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        shutdown();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
        isRunning = false;
        instance = null;
        super.onDestroy();
    }

    /**
     * Returns false when the builder returns null, which happens when the user has not granted VPN
     * consent.
     */
    private boolean establish() throws IOException {
        Builder builder = new Builder().setSession("gogonetpas").addAddress(ADDRESS, 32).addRoute("0.0.0.0", 0);
        if (config.getMtu() > 0) {
            builder.setMtu(config.getMtu());
        }
        if (config.getDns() != null) {
            for (String dns : config.getDns()) {
                try {
                    builder.addDnsServer(dns);
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "bad DNS server " + dns);
                }
            }
        }
        // The black_app packages plus this app's own package bypass the interface, so the tunnel
        // sockets opened here do not loop back into it.
        ArrayList<String> apps = new ArrayList<>();
        ProxyRule rule = AppSingletons.getSettings().getProxyRule();
        if (rule != null && rule.getBlack_app() != null) {
            apps.addAll(rule.getBlack_app());
        }
        apps.add(getPackageName());
        for (String app : apps) {
            try {
                builder.addDisallowedApplication(app);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        tun = builder.establish();
        if (tun == null) {
            return false;
        }
        tunIn = new FileInputStream(tun.getFileDescriptor()).getChannel();
        tunOut = new FileOutputStream(tun.getFileDescriptor()).getChannel();
        return true;
    }

    /** Stops both threads and closes the tunnels (on the worker's way out), the selector and the interface. */
    private void shutdown() {
        // Cleared first so both loops end and the errors caused by the closes below are not
        // logged.
        running = false;
        close(tunIn); // wakes the reader
        // Makes the worker leave select(1000) at once instead of after up to a second.
        if (selector != null) {
            selector.wakeup();
        }
        // Each join waits at most 2 seconds; the worker closes every tunnel and the selector in
        // its finally block.
        join(worker);
        join(reader);
        // Closed after the joins because the worker writes replies through tunOut.
        close(tunOut);
        close(tun);
        fromTun.clear();
        BaseTunnel.pendingQueue.clear();
    }

    private void read() {
        // Field values are copied once, so a later session reassigning the fields does not switch
        // this thread's channel or selector.
        FileChannel in = tunIn;
        Selector wake = selector;
        ByteBuffer buffer = ByteBuffer.allocate(65536);
        try {
            while (running) {
                buffer.clear();
                int n = in.read(buffer);
                if (n < 0) {
                    break;
                }
                if (n > 0) {
                    // Copied to its length n because the buffer is reused on the next read.
                    fromTun.offer(Arrays.copyOf(buffer.array(), n));
                    wake.wakeup();
                }
            }
        } catch (IOException e) {
            if (running) {
                Log.e(TAG, "interface read failed", e);
            }
        }
    }

    private void work() {
        try {
            TunnelInfo tcp = config.getMovices_tunnel(), udp = config.getGame_tunnel();
            tcpServer = tcp == null ? null : new InetSocketAddress(tcp.getIp(), tcp.getPort());
            if (udp != null) {
                udpTunnel = new UdpTunnel(new InetSocketAddress(udp.getIp(), udp.getPort()), selector, false);
                udpTunnel.connect(network);
            }
            ByteBuffer udpBuffer = ByteBuffer.allocate(65536);
            long released = System.nanoTime();
            while (running) {
                for (byte[] packet; (packet = fromTun.poll()) != null; ) {
                    route(packet);
                }
                for (BaseTunnel tunnel; (tunnel = BaseTunnel.pendingQueue.poll()) != null; ) {
                    tunnel.register(selector);
                    // A connect to a near server may finish at once, and then no OP_CONNECT comes
                    if (tunnel instanceof TcpTunnel && ((TcpTunnel) tunnel).channel.isConnected()) {
                        connected((TcpTunnel) tunnel);
                    }
                }
                selector.select(1000);
                Iterator<SelectionKey> keys = selector.selectedKeys().iterator();
                while (keys.hasNext()) {
                    SelectionKey key = keys.next();
                    // Removed from the selected set by hand, or the same key would be reported
                    // again next round.
                    keys.remove();
                    if (key.isValid()) {
                        handle(key, udpBuffer);
                    }
                }
                if (System.nanoTime() - released > RELEASE_NANOS) {
                    released = System.nanoTime();
                    tcpTunnels.releaseFreePorts();
                    // A disconnected tunnel never reaches connected(), so its held queue would
                    // otherwise stay in the map.
                    for (Iterator<TcpTunnel> it = held.keySet().iterator(); it.hasNext(); ) {
                        if (it.next().mDisConnect) {
                            it.remove();
                        }
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "VPN worker stopped", e);
        } finally {
            tcpTunnels.closeAll();
            held.clear();
            if (udpTunnel != null) {
                udpTunnel.closeChannel();
                udpTunnel = null;
            }
            close(selector);
        }
    }

    /** A packet from the interface: TCP to its flow's tunnel, the rest to the UDP tunnel. */
    private void route(byte[] packet) {
        int protocol = IpUtils.protocol(packet, packet.length);
        // Non-TCP packets, and with all_udp also TCP ones, go whole through the UDP tunnel:
        // protocol 17 always does, protocol 6 only when all_udp is set.
        if (protocol != IpUtils.TCP || config.isAll_udp()) {
            if (protocol >= 0 && udpTunnel != null) {
                udpTunnel.sendData(packet, packet.length);
            }
            return;
        }
        // The TV-side source port keys the flow; -1 from a truncated header drops the packet.
        int port = IpUtils.sourcePort(packet, packet.length);
        if (port <= 0 || tcpServer == null) {
            return;
        }
        TcpTunnel tunnel = tcpTunnels.getTunnel(port);
        if (tunnel == null) {
            tunnel = new TcpTunnel(tcpServer, false);
            tcpTunnels.setTunnel(port, tunnel);
        }
        if (tunnel.isAvailable()) {
            tunnel.writeData(packet, packet.length);
            return;
        }
        // Not connected yet: writeData would drop it, so it waits for connected()
        ArrayDeque<byte[]> queue = held.get(tunnel);
        if (queue == null) {
            held.put(tunnel, queue = new ArrayDeque<>());
        }
        // Beyond HELD_MAX, packets are dropped while the tunnel connects; the queue itself is
        // kept.
        if (queue.size() < HELD_MAX) {
            queue.add(packet);
        }
        // A connect is started only while none is marked in progress; connected() clears that
        // mark.
        if (!tunnel.mConnecting) {
            tunnel.connect(network);
        }
    }

    /**
     * Reached from the register loop when the connect completed at once, or from handle() after
     * finishConnect(); switches to read interest, then flushes held packets in arrival order.
     */
    private void connected(TcpTunnel tunnel) {
        tunnel.mConnecting = false;
        SelectionKey key = tunnel.channel.keyFor(selector);
        if (key != null) {
            key.interestOps(SelectionKey.OP_READ);
        }
        ArrayDeque<byte[]> queue = held.remove(tunnel);
        if (queue != null) {
            for (byte[] packet : queue) {
                tunnel.writeData(packet, packet.length);
            }
        }
    }

    private void handle(SelectionKey key, ByteBuffer udpBuffer) {
        // Any key not attached to a TcpTunnel is taken as the UDP tunnel's datagram channel.
        if (!(key.attachment() instanceof TcpTunnel)) {
            try {
                udpBuffer.clear();
                // Reads datagrams until read returns 0, meaning none is waiting; each datagram
                // goes to the interface as one packet.
                for (int n; (n = ((DatagramChannel) key.channel()).read(udpBuffer)) > 0; udpBuffer.clear()) {
                    toTun(udpBuffer.array(), n);
                }
            } catch (IOException e) {
                // e.g. PortUnreachableException while the tunnel server is away
                if (isDebug) {
                    Log.d(TAG, "UDP tunnel read failed", e);
                }
            }
            return;
        }
        TcpTunnel tunnel = (TcpTunnel) key.attachment();
        try {
            if (key.isConnectable()) {
                if (tunnel.channel.finishConnect()) {
                    connected(tunnel);
                }
            } else if (key.isReadable()) {
                ByteBuffer in = tunnel.receiveBuffer;
                // -1 means end of stream; throwing sends it into the disconnect path below.
                if (tunnel.channel.read(in) < 0) {
                    throw new IOException("closed by the tunnel server");
                }
                // put() may take only part of the bytes; draining every whole packet after each
                // put frees room for the rest, e.g. 3000 bytes holding two 1500-byte packets give
                // one put and two packets.
                for (int off = 0; off < in.position(); ) {
                    off += tunnel.packetBuffer.put(in.array(), off, in.position() - off);
                    for (byte[] packet; (packet = tunnel.packetBuffer.next()) != null; ) {
                        toTun(packet, packet.length);
                    }
                }
                in.clear();
            }
        } catch (IOException e) {
            if (isDebug) {
                Log.d(TAG, "TCP tunnel closed", e);
            }
            // The held queue is dropped with the tunnel since it will never be flushed.
            tunnel.disconnect();
            held.remove(tunnel);
        }
    }

    /**
     * One write per packet keeps packet boundaries on the interface; failures are logged only
     * while running.
     */
    private void toTun(byte[] packet, int length) {
        try {
            tunOut.write(ByteBuffer.wrap(packet, 0, length));
        } catch (IOException e) {
            if (running) {
                Log.e(TAG, "interface write failed", e);
            }
        }
    }

    private Notification notification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL, "加速服务", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText("加速中")
                .setOngoing(true)
                .build();
    }

    private static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Never joins the calling thread itself and waits at most 2 seconds; an interrupt is kept set
     * for the caller.
     */
    private static void join(Thread thread) {
        try {
            if (thread != null && thread != Thread.currentThread()) {
                thread.join(2000);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
