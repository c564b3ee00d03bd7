/*
 * Mutable bean for one tunnel endpoint; LocalVpnService turns ip and port into an
 * InetSocketAddress for the TCP or the UDP tunnel server.
 */
package com.calvozo.gogonetpastv.core.model;

/**
 * A tunnel server's address and the session id it carries.
 */
public class TunnelInfo {
    private String ip;
    private int port;
    private int pid;

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public int getPid() {
        return pid;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
