// Stand-in for the Bugly crash-report library (its service is not reachable here): only the members this app calls.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/** Reports nothing remotely; caught exceptions are written to the log. */
public class CrashReport {
    private static final String TAG = "CrashReport";
    private static String userId;

    public static class UserStrategy {
        private String appChannel;
        private String appVersion;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        Log.i(TAG, "init appId=" + appId + " debug=" + debug
                + (strategy == null ? "" : " channel=" + strategy.appChannel + " version=" + strategy.appVersion));
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void postCatchedException(Throwable throwable) {
        Log.w(TAG, "caught exception (user " + userId + ")", throwable);
    }
}
