/*
 * Reports whether the system exempts the app's own package from battery optimisation, using
 * PowerManager; a missing PowerManager service counts as not exempt.
 */
package com.calvozo.gogonetpastv.utils;

import android.content.Context;
import android.os.PowerManager;

import me.goldze.mvvmhabit.base.BaseApplication;

public class BatteryUtils {
    /**
     * Whether the system already exempts this app from battery optimisation.
     */
    public static boolean isIgnoringBatteryOptimizations() {
        Context context = BaseApplication.getInstance();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }
}
