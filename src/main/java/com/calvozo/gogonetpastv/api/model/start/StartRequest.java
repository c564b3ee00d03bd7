/*
 * Carries the start call's fields: user and device identity, client and channel strings, the
 * chosen mode and path, the measured Delay, the three section keys, device description strings and
 * the apps to speed up. Like the other requests it inherits a timestamp fixed when the object is
 * built, and unset ints read 0, booleans false and objects null.
 */
package com.calvozo.gogonetpastv.api.model.start;

import com.calvozo.gogonetpastv.api.model.BaseRequest;
import java.util.ArrayList;

public class StartRequest extends BaseRequest {
    /**
     * An int, like UserInfo's uid.
     */
    private int uid;
    private String mac;
    private int client_type;
    private String client_version;
    private String app_channel;
    /**
     * An int whose values this code does not map; 0 when unset.
     */
    private int acceleration_mode;
    /**
     * Sent alongside user_pid; the class does not tie the two, so each is sent as set.
     */
    private boolean is_auto_path;
    private int user_pid;
    /**
     * The Delay type DetectionManager.getResult returns; that method gives null until an entrance
     * answers, and a null set here stays null in the request.
     */
    private Delay delay;
    /**
     * Same names as StartData's key_ fields, and as the CacheKeys fields without the prefix.
     */
    private String key_entrance_info;
    private String key_group_info;
    private String key_proxy_rule;
    /**
     * Three free-form strings with no format check here.
     */
    private String os_version;
    private String phone_brand;
    private String phone_model;
    /**
     * SpeedupApp entries holding name and pkg; null, not empty, unless set.
     */
    private ArrayList<SpeedupApp> speedup_app;

    public int getUid() {
        return uid;
    }

    public String getMac() {
        return mac;
    }

    public int getClient_type() {
        return client_type;
    }

    public String getClient_version() {
        return client_version;
    }

    public String getApp_channel() {
        return app_channel;
    }

    public int getAcceleration_mode() {
        return acceleration_mode;
    }

    public boolean isIs_auto_path() {
        return is_auto_path;
    }

    public int getUser_pid() {
        return user_pid;
    }

    public Delay getDelay() {
        return delay;
    }

    public String getKey_entrance_info() {
        return key_entrance_info;
    }

    public String getKey_group_info() {
        return key_group_info;
    }

    public String getKey_proxy_rule() {
        return key_proxy_rule;
    }

    public String getOs_version() {
        return os_version;
    }

    public String getPhone_brand() {
        return phone_brand;
    }

    public String getPhone_model() {
        return phone_model;
    }

    public ArrayList<SpeedupApp> getSpeedup_app() {
        return speedup_app;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

    public void setApp_channel(String app_channel) {
        this.app_channel = app_channel;
    }

    public void setAcceleration_mode(int acceleration_mode) {
        this.acceleration_mode = acceleration_mode;
    }

    public void setIs_auto_path(boolean is_auto_path) {
        this.is_auto_path = is_auto_path;
    }

    public void setUser_pid(int user_pid) {
        this.user_pid = user_pid;
    }

    public void setDelay(Delay delay) {
        this.delay = delay;
    }

    public void setKey_entrance_info(String key_entrance_info) {
        this.key_entrance_info = key_entrance_info;
    }

    public void setKey_group_info(String key_group_info) {
        this.key_group_info = key_group_info;
    }

    public void setKey_proxy_rule(String key_proxy_rule) {
        this.key_proxy_rule = key_proxy_rule;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setPhone_brand(String phone_brand) {
        this.phone_brand = phone_brand;
    }

    public void setPhone_model(String phone_model) {
        this.phone_model = phone_model;
    }

    public void setSpeedup_app(ArrayList<SpeedupApp> speedup_app) {
        this.speedup_app = speedup_app;
    }
}
