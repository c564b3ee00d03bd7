package com.calvozo.gogonetpastv.utils;

import android.widget.Toast;

import me.goldze.mvvmhabit.base.BaseApplication;

/**
 * Short toasts from any thread. type tells the message's kind (1 success, 2 warning, 4 info); all
 * kinds show the same way.
 */
public class ToastUtils {
    public static void show(final String msg, int type) {
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
