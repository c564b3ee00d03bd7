/*
 * Holds the pid returned when a session ends, the same int name EndRequest sends.
 */
package com.calvozo.gogonetpastv.api.model.end;

public class EndData {
    private int pid;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
