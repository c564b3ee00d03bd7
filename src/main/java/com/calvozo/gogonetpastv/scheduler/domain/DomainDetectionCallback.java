/*
 * Reports probe outcome: a reachable host was chosen, or every host failed.
 */
package com.calvozo.gogonetpastv.scheduler.domain;

public interface DomainDetectionCallback {
    void onDomainFound();
    void onAllDomainsFailed();
}
