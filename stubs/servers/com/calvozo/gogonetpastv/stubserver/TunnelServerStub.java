// Stands in for the tunnel server: the relay that would forward the TV's packets to the Internet, which this machine can't be.
package com.calvozo.gogonetpastv.stubserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * On 127.0.0.1, one port number for TCP and UDP. Over TCP it reads IPv4 packets framed by their
 * total-length field (bytes 2-3), over UDP one packet a datagram, and sends each packet back the
 * way it came with source and destination addresses and ports swapped. Every checksum stays valid:
 * the IP header's and the TCP/UDP one (pseudo-header included) are sums of 16-bit words, and the
 * swap only reorders those words.
 */
public class TunnelServerStub {

    private final ServerSocket tcp;
    private final DatagramSocket udp;
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
    private final AtomicInteger tcpPackets = new AtomicInteger(), udpPackets = new AtomicInteger();

    /** port 0 takes a port that is free for both TCP and UDP. */
    public static TunnelServerStub start(int port) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        for (int tries = 1; ; tries++) {
            ServerSocket tcp = new ServerSocket(port, 50, loopback);
            try {
                return new TunnelServerStub(tcp, new DatagramSocket(new InetSocketAddress(loopback, tcp.getLocalPort())));
            } catch (SocketException e) { // that number is taken for UDP
                tcp.close();
                if (port != 0 || tries == 20) {
                    throw e;
                }
            }
        }
    }

    private TunnelServerStub(ServerSocket tcp, DatagramSocket udp) {
        this.tcp = tcp;
        this.udp = udp;
        daemon(this::accept, "tunnel-stub-tcp");
        daemon(this::echoUdp, "tunnel-stub-udp");
    }

    public int port() {
        return tcp.getLocalPort();
    }

    /** Packets seen over TCP, over UDP; TCP connections open now. */
    public int tcpPackets() {
        return tcpPackets.get();
    }

    public int udpPackets() {
        return udpPackets.get();
    }

    public int tcpConnections() {
        return connections.size();
    }

    public void stop() {
        close(tcp);
        udp.close();
        for (Socket s : connections) {
            close(s);
        }
    }

    private void accept() {
        try {
            while (true) {
                Socket s = tcp.accept();
                s.setTcpNoDelay(true);
                connections.add(s);
                daemon(() -> echoTcp(s), "tunnel-stub-conn");
            }
        } catch (IOException e) { // stopped
        }
    }

    private void echoTcp(Socket s) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            byte[] head = new byte[4];
            while (true) {
                in.readFully(head);
                int length = (head[2] & 0xFF) << 8 | head[3] & 0xFF;
                if ((head[0] & 0xF0) != 0x40 || length < 20) {
                    break; // out of step: not an IPv4 stream
                }
                byte[] packet = Arrays.copyOf(head, length);
                in.readFully(packet, 4, length - 4);
                swap(packet);
                tcpPackets.incrementAndGet();
                out.write(packet);
            }
        } catch (IOException e) { // closed by the client or by stop()
        } finally {
            connections.remove(s);
        }
    }

    private void echoUdp() {
        byte[] buffer = new byte[65535];
        try {
            while (true) {
                DatagramPacket in = new DatagramPacket(buffer, buffer.length);
                udp.receive(in);
                byte[] packet = Arrays.copyOf(buffer, in.getLength());
                if (packet.length >= 20 && (packet[0] & 0xF0) == 0x40) {
                    swap(packet);
                    udpPackets.incrementAndGet();
                    udp.send(new DatagramPacket(packet, packet.length, in.getSocketAddress()));
                }
            }
        } catch (IOException e) { // stopped
        }
    }

    /** Swaps source and destination address, and for TCP and UDP the ports. */
    static void swap(byte[] p) {
        swap(p, 12, 16, 4);
        int at = (p[0] & 0x0F) * 4, protocol = p[9] & 0xFF;
        if ((protocol == 6 || protocol == 17) && p.length >= at + 4) {
            swap(p, at, at + 2, 2);
        }
    }

    private static void swap(byte[] p, int a, int b, int n) {
        for (int i = 0; i < n; i++) {
            byte t = p[a + i];
            p[a + i] = p[b + i];
            p[b + i] = t;
        }
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /** Runs until killed: {@code TunnelServerStub [port]}, port 0 or none = a free one. */
    public static void main(String[] args) throws Exception {
        TunnelServerStub server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("tunnel server stand-in on 127.0.0.1:" + server.port() + " (TCP and UDP)");
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        new CountDownLatch(1).await();
    }
}
