/*
 * Carries a domain string together with the user's IP as a reported pair. Both values stay null
 * until set.
 */
package com.calvozo.gogonetpastv.api.model.api_domain_detection;

public class ApiDomainDetectionData {
    private String domain;
    private String user_ip;

    public String getDomain() {
        return domain;
    }

    public String getUser_ip() {
        return user_ip;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setUser_ip(String user_ip) {
        this.user_ip = user_ip;
    }
}
