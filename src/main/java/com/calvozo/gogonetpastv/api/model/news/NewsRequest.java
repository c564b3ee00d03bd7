/*
 * Carries uid, client_type, client_version and mac for a news call, with the timestamp BaseRequest
 * fixes at construction. The same client_type, client_version and mac fields appear in
 * PreprocessRequest, QrTokenRequest and StartRequest.
 */
package com.calvozo.gogonetpastv.api.model.news;

import com.calvozo.gogonetpastv.api.model.BaseRequest;

public class NewsRequest extends BaseRequest {
    private int uid;
    private int client_type;
    private String client_version;
    private String mac;

    public int getUid() {
        return uid;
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

    public void setUid(int uid) {
        this.uid = uid;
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
