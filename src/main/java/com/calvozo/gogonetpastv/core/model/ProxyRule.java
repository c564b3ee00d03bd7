/*
 * Mutable bean filled from the saved settings; LocalVpnService adds each black_app package name as
 * a disallowed application of the interface, skipping names that are not installed.
 */
package com.calvozo.gogonetpastv.core.model;

import java.util.ArrayList;

/**
 * Apps and hosts kept out of the tunnel.
 */
public class ProxyRule {
    private ArrayList<String> black_app;
    private ArrayList<RuleItem> black_list;

    public ArrayList<String> getBlack_app() {
        return black_app;
    }

    public ArrayList<RuleItem> getBlack_list() {
        return black_list;
    }

    public void setBlack_app(ArrayList<String> black_app) {
        this.black_app = black_app;
    }

    public void setBlack_list(ArrayList<RuleItem> black_list) {
        this.black_list = black_list;
    }
}
