/*
 * Adds a single string field, spelled domian, to the fields inherited from BaseRequest.
 */
package com.calvozo.gogonetpastv.api.model.api_domain_detection;

import com.calvozo.gogonetpastv.api.model.BaseRequest;

public class ApiDomainDetectionRequest extends BaseRequest {
    private String domian;

    public String getDomian() {
        return domian;
    }

    public void setDomian(String domian) {
        this.domian = domian;
    }
}
