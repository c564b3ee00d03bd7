/*
 * Carries app_channel, client_type, client_version and mac for the start-up call, plus
 * BaseRequest's construction timestamp; unlike NewsRequest and StartRequest it has no uid field.
 */
package com.calvozo.gogonetpastv.api.model.preprocess;

import com.calvozo.gogonetpastv.api.model.BaseRequest;

public class PreprocessRequest extends BaseRequest {
    /**
     * The same string name StartRequest sends as app_channel.
     */
    private String app_channel;
    private int client_type;
    private String client_version;
    private String mac;

    public String getApp_channel() {
        return app_channel;
    }

    public int getClient_type() {
        return client_type;
    }

    public String getClient_version() {
        return client_version;
    }

    public String getMac() {
        return mac;
    }

    public void setApp_channel(String app_channel) {
        this.app_channel = app_channel;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
