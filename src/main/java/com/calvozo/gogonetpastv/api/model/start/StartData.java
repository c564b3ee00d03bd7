/*
 * Holds the start reply as plain fields with accessors and no logic. It bundles a pid, dns
 * strings, numeric and string settings, two tunnel records, switch and loss settings, and the same
 * proxy rule, entrance, group and load sections LoginData carries, the first three each paired
 * with a key_ string. Primitive fields read 0 or false when unset; object fields read null.
 */
package com.calvozo.gogonetpastv.api.model.start;

import com.calvozo.gogonetpastv.api.model.login.logindata.GroupInfo;
import com.calvozo.gogonetpastv.api.model.login.logindata.LoadInfo;
import com.calvozo.gogonetpastv.core.model.LossConfig;
import com.calvozo.gogonetpastv.core.model.ProxyRule;
import com.calvozo.gogonetpastv.core.model.TunnelInfo;
import java.util.ArrayList;

public class StartData {
    /**
     * The same int name that HeartBeatRequest, HeartBeatData, EndRequest and EndData carry.
     */
    private int pid;
    /**
     * A list of strings that stays null unless set.
     */
    private ArrayList<String> dns;
    private int mtu;
    private int max_speed;
    private String protocol;
    /**
     * game_tunnel and movies_tunnel share the TunnelInfo type; each is null unless set.
     */
    private TunnelInfo game_tunnel;
    private TunnelInfo movies_tunnel;
    /**
     * Two booleans, all_udp and is_debug, both false when the record was built without them.
     */
    private SwitchList switch_list;
    /**
     * Holds an open flag, a loss threshold and a resend count; its ints read 0 when unset.
     */
    private LossConfig loss_config;
    private boolean ab_delay_upload;
    private ProxyRule proxy_rule;
    /**
     * Pairs with proxy_rule above, as key_entrance_info and key_group_info pair with their lists;
     * StartRequest sends fields of the same three names and CacheKeys holds them under the bare
     * section names.
     */
    private String key_proxy_rule;
    private ArrayList<String> entrance_info;
    private String key_entrance_info;
    private ArrayList<GroupInfo> group_info;
    private String key_group_info;
    /**
     * Has no key_ partner, unlike the three sections before it, matching LoginData, where
     * load_info has no CacheKeys field either.
     */
    private ArrayList<LoadInfo> load_info;

    public int getPid() {
        return pid;
    }

    public ArrayList<String> getDns() {
        return dns;
    }

    public int getMtu() {
        return mtu;
    }

    public int getMax_speed() {
        return max_speed;
    }

    public String getProtocol() {
        return protocol;
    }

    public TunnelInfo getGame_tunnel() {
        return game_tunnel;
    }

    public TunnelInfo getMovies_tunnel() {
        return movies_tunnel;
    }

    public SwitchList getSwitch_list() {
        return switch_list;
    }

    public LossConfig getLoss_config() {
        return loss_config;
    }

    public boolean isAb_delay_upload() {
        return ab_delay_upload;
    }

    public ProxyRule getProxy_rule() {
        return proxy_rule;
    }

    public String getKey_proxy_rule() {
        return key_proxy_rule;
    }

    public ArrayList<String> getEntrance_info() {
        return entrance_info;
    }

    public String getKey_entrance_info() {
        return key_entrance_info;
    }

    public ArrayList<GroupInfo> getGroup_info() {
        return group_info;
    }

    public String getKey_group_info() {
        return key_group_info;
    }

    public ArrayList<LoadInfo> getLoad_info() {
        return load_info;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setDns(ArrayList<String> dns) {
        this.dns = dns;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public void setMax_speed(int max_speed) {
        this.max_speed = max_speed;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setGame_tunnel(TunnelInfo game_tunnel) {
        this.game_tunnel = game_tunnel;
    }

    public void setMovies_tunnel(TunnelInfo movies_tunnel) {
        this.movies_tunnel = movies_tunnel;
    }

    public void setSwitch_list(SwitchList switch_list) {
        this.switch_list = switch_list;
    }

    public void setLoss_config(LossConfig loss_config) {
        this.loss_config = loss_config;
    }

    public void setAb_delay_upload(boolean ab_delay_upload) {
        this.ab_delay_upload = ab_delay_upload;
    }

    public void setProxy_rule(ProxyRule proxy_rule) {
        this.proxy_rule = proxy_rule;
    }

    public void setKey_proxy_rule(String key_proxy_rule) {
        this.key_proxy_rule = key_proxy_rule;
    }

    public void setEntrance_info(ArrayList<String> entrance_info) {
        this.entrance_info = entrance_info;
    }

    public void setKey_entrance_info(String key_entrance_info) {
        this.key_entrance_info = key_entrance_info;
    }

    public void setGroup_info(ArrayList<GroupInfo> group_info) {
        this.group_info = group_info;
    }

    public void setKey_group_info(String key_group_info) {
        this.key_group_info = key_group_info;
    }

    public void setLoad_info(ArrayList<LoadInfo> load_info) {
        this.load_info = load_info;
    }
}
