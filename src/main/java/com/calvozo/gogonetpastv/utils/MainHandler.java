package com.calvozo.gogonetpastv.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main looper, for posting UI work from other threads.
 */
public class MainHandler {
    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
