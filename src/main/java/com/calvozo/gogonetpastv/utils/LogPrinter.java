package com.calvozo.gogonetpastv.utils;

import android.util.Log;

import com.orhanobut.logger.LogStrategy;

/**
 * Writes each formatted Logger line to logcat.
 */
public class LogPrinter implements LogStrategy {
    @Override
    public void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
