/*
 * Holds two booleans, all_udp and is_debug, read through isAll_udp and isIs_debug; both are false
 * unless set.
 */
package com.calvozo.gogonetpastv.api.model.start;

public class SwitchList {
    private boolean all_udp;
    private boolean is_debug;

    public boolean isAll_udp() {
        return all_udp;
    }

    public boolean isIs_debug() {
        return is_debug;
    }

    public void setAll_udp(boolean all_udp) {
        this.all_udp = all_udp;
    }

    public void setIs_debug(boolean is_debug) {
        this.is_debug = is_debug;
    }
}
