// Stand-in for the Bugly crash-report library (its service is not reachable here): only the members this app calls.
package com.tencent.bugly.crashreport.common.info;

/** Device-info helper of the crash reporter. */
public class b {
    /** No-op. */
    public static void j() {
    }
}
