/*
 * Mutable settings bean that LocalVpnService reads once per start: dns and mtu shape the VPN
 * interface, game_tunnel is the UDP tunnel server, movices_tunnel the TCP one, and all_udp sends
 * TCP packets through the UDP tunnel as well.
 */
package com.calvozo.gogonetpastv.core.model;

import java.util.ArrayList;

public class ProxyConfig {
    /**
     * Each entry is handed to the VPN builder as a DNS server; an entry it rejects is logged and
     * skipped, and a null list sets none.
     */
    private ArrayList<String> dns;
    private int pid;
    private int max_speed;
    /**
     * Applied to the interface only when above zero, so 0 leaves the builder's default MTU.
     */
    private int mtu;
    private TunnelInfo game_tunnel;
    private TunnelInfo movices_tunnel;
    private String protocol;
    private boolean all_udp;

    public ArrayList<String> getDns() {
        return dns;
    }

    public int getPid() {
        return pid;
    }

    public int getMax_speed() {
        return max_speed;
    }

    public int getMtu() {
        return mtu;
    }

    public TunnelInfo getGame_tunnel() {
        return game_tunnel;
    }

    public TunnelInfo getMovices_tunnel() {
        return movices_tunnel;
    }

    public String getProtocol() {
        return protocol;
    }

    public boolean isAll_udp() {
        return all_udp;
    }

    public void setDns(ArrayList<String> dns) {
        this.dns = dns;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setMax_speed(int max_speed) {
        this.max_speed = max_speed;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public void setGame_tunnel(TunnelInfo game_tunnel) {
        this.game_tunnel = game_tunnel;
    }

    public void setMovices_tunnel(TunnelInfo movices_tunnel) {
        this.movices_tunnel = movices_tunnel;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setAll_udp(boolean all_udp) {
        this.all_udp = all_udp;
    }
}
