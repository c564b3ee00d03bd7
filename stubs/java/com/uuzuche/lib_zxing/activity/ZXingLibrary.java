// Stand-in for the lib_zxing QR-code library (not served by any registry): only the members this app calls.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

/** Keeps the screen metrics the scanner sizes itself by. */
public class ZXingLibrary {
    public static float density;
    public static int widthPixels;
    public static int heightPixels;

    public static void initDisplayOpinion(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        widthPixels = metrics.widthPixels;
        heightPixels = metrics.heightPixels;
    }
}
