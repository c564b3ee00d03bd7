package com.calvozo.gogonetpastv.vpn;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowVpnService;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.DatagramChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the VPN interface (the tun device that VpnService.Builder.establish() opens),
 * which this machine lacks. Under Robolectric the Builder's address/route/DNS/app calls fail and
 * establish() gives nothing; these shadows record the calls instead, and establish() hands the
 * service one end of a pair of connected UDP sockets on 127.0.0.1: one datagram is one IP packet,
 * both ways, as on a tun. A test writes packets in and reads them out with write() and read(), and
 * finds the Builder's settings in ShadowBuilder.established.
 * protect(DatagramSocket) succeeds (the framework shadow covers only protect(Socket)).
 * Install: {@code @Config(shadows = {FakeVpnInterface.ShadowBuilder.class, FakeVpnInterface.ShadowService.class})}.
 */
public final class FakeVpnInterface {

    private static DatagramSocket peer;

    /** Sends one packet into the interface, as the TV would. */
    public static void write(byte[] packet) throws IOException {
        peer.send(new DatagramPacket(packet, packet.length));
    }

    /** The next packet the service wrote to the interface; SocketTimeoutException after 5 s. */
    public static byte[] read() throws IOException {
        DatagramPacket in = new DatagramPacket(new byte[65535], 65535);
        peer.receive(in);
        return Arrays.copyOf(in.getData(), in.getLength());
    }

    static ParcelFileDescriptor open() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        DatagramChannel service = DatagramChannel.open().bind(new InetSocketAddress(loopback, 0));
        if (peer != null) {
            peer.close();
        }
        peer = new DatagramSocket(new InetSocketAddress(loopback, 0));
        peer.setSoTimeout(5000);
        peer.connect(service.getLocalAddress());
        service.connect(peer.getLocalSocketAddress());
        return new Tun(service);
    }

    /** The service's end. Closing it closes the socket. */
    static class Tun extends ParcelFileDescriptor {
        private final DatagramChannel channel; // kept so the socket is not collected
        private final FileDescriptor fd;

        Tun(DatagramChannel channel) throws IOException {
            super((ParcelFileDescriptor) null);
            this.channel = channel;
            this.fd = fileDescriptor(channel);
        }

        @Override
        public FileDescriptor getFileDescriptor() {
            return fd;
        }

        @Override
        public void close() throws IOException {
            channel.close();
        }
    }

    /**
     * The channel's own FileDescriptor. The JDK keeps it in a private field of a package it does not
     * open; sun.misc.Unsafe (module jdk.unsupported) reads it with no JVM option.
     */
    @SuppressWarnings("restriction")
    private static FileDescriptor fileDescriptor(DatagramChannel channel) throws IOException {
        try {
            Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
            Field fd = channel.getClass().getDeclaredField("fd");
            return (FileDescriptor) unsafe.getObject(channel, unsafe.objectFieldOffset(fd));
        } catch (ReflectiveOperationException e) {
            throw new IOException("no file descriptor in " + channel.getClass(), e);
        }
    }

    @Implements(VpnService.Builder.class)
    public static class ShadowBuilder {
        /** The Builder that opened the interface last. */
        public static ShadowBuilder established;
        /** What the service asked it for, e.g. "10.8.0.2/32". */
        public final List<String> addresses = new ArrayList<>(), routes = new ArrayList<>(),
                dnsServers = new ArrayList<>(), disallowedApps = new ArrayList<>();
        @RealObject
        private VpnService.Builder builder;

        @Implementation
        protected VpnService.Builder addAddress(String address, int prefixLength) {
            addresses.add(address + "/" + prefixLength);
            return builder;
        }

        @Implementation
        protected VpnService.Builder addRoute(String address, int prefixLength) {
            routes.add(address + "/" + prefixLength);
            return builder;
        }

        @Implementation
        protected VpnService.Builder addDnsServer(String address) {
            dnsServers.add(address);
            return builder;
        }

        @Implementation
        protected VpnService.Builder addDisallowedApplication(String packageName) {
            disallowedApps.add(packageName);
            return builder;
        }

        @Implementation
        protected ParcelFileDescriptor establish() throws IOException {
            established = this;
            return open();
        }
    }

    @Implements(VpnService.class)
    public static class ShadowService extends ShadowVpnService {
        @Implementation
        protected boolean protect(DatagramSocket socket) {
            return true;
        }
    }
}
