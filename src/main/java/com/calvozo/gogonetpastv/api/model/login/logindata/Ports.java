package com.calvozo.gogonetpastv.api.model.login.logindata;

import java.util.ArrayList;

/**
 * The destination ports the accelerator carries; an empty list means every port.
 */
public class Ports {
    private ArrayList<Integer> tcp_ports;
    private ArrayList<Integer> udp_ports;

    public ArrayList<Integer> getTcp_ports() {
        return tcp_ports;
    }

    public ArrayList<Integer> getUdp_ports() {
        return udp_ports;
    }

    public void setTcp_ports(ArrayList<Integer> tcp_ports) {
        this.tcp_ports = tcp_ports;
    }

    public void setUdp_ports(ArrayList<Integer> udp_ports) {
        this.udp_ports = udp_ports;
    }
}
