/*
 * Builds a diagnostic report. It holds client identity (type, version, MAC, uid), an entrance IP
 * and port, total memory, and four growing lists of DNS, RequestIP, ResponseIP and SystemInfo
 * entries. The lists start empty, so entries can be appended right after construction without any
 * setup.
 */
package com.calvozo.gogonetpastv.api.model.debug;

import com.calvozo.gogonetpastv.api.model.BaseRequest;
import com.calvozo.gogonetpastv.core.model.DNS;

import java.util.ArrayList;

public class DebugRequest extends BaseRequest {
    private int client_type;
    private String client_version;
    private String entrance_ip;
    private String mac;
    private int port;
    /**
     * The getters return these same list objects, so any change a caller makes through a getter
     * changes this request.
     */
    private ArrayList<DNS> dns = new ArrayList<>();
    private ArrayList<RequestIP> request_ip = new ArrayList<>();
    private ArrayList<ResponseIP> response_ip = new ArrayList<>();
    private ArrayList<SystemInfo> system_info = new ArrayList<>();
    private String total_memory;
    private int uid;


    /**
     * Appends without a duplicate check, so adding the same DNS twice keeps two entries.
     * addRequestIP and addResponseIP behave the same way.
     */
    public void addDNS(DNS dns) {
        this.dns.add(dns);
    }

    public void addRequestIP(RequestIP ip) {
        this.request_ip.add(ip);
    }

    public void addResponseIP(ResponseIP ip) {
        this.response_ip.add(ip);
    }

    public int getClient_type() {
        return client_type;
    }

    public String getClient_version() {
        return client_version;
    }

    public ArrayList<DNS> getDns() {
        return dns;
    }

    public String getEntrance_ip() {
        return entrance_ip;
    }

    public String getMac() {
        return mac;
    }

    public int getPort() {
        return port;
    }

    public ArrayList<RequestIP> getRequest_ip() {
        return request_ip;
    }

    public ArrayList<ResponseIP> getResponse_ip() {
        return response_ip;
    }

    /**
     * system_info has no add method, so samples go in through this returned list or by replacing
     * the whole list with setSystem_info.
     */
    public ArrayList<SystemInfo> getSystem_info() {
        return system_info;
    }

    public String getTotal_memory() {
        return total_memory;
    }

    public int getUid() {
        return uid;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

    /**
     * Replaces the list reference itself. After setDns(null), a later addDNS throws
     * NullPointerException. The other list setters carry the same risk.
     */
    public void setDns(ArrayList<DNS> dns) {
        this.dns = dns;
    }

    public void setEntrance_ip(String entrance_ip) {
        this.entrance_ip = entrance_ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setRequest_ip(ArrayList<RequestIP> request_ip) {
        this.request_ip = request_ip;
    }

    public void setResponse_ip(ArrayList<ResponseIP> response_ip) {
        this.response_ip = response_ip;
    }

    public void setSystem_info(ArrayList<SystemInfo> system_info) {
        this.system_info = system_info;
    }

    /**
     * Memory is kept as a String here, while SystemInfo stores available memory as an int.
     */
    public void setTotal_memory(String total_memory) {
        this.total_memory = total_memory;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
