package com.calvozo.gogonetpastv.core.model;

import java.util.ArrayList;

/**
 * Host patterns (exact names or *.suffix) that one rule matches.
 */
public class RuleItem {
    private ArrayList<String> host;

    public ArrayList<String> getHost() {
        return host;
    }

    public void setHost(ArrayList<String> host) {
        this.host = host;
    }
}
