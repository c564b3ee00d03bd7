/*
 * Returns which of the scanner's required permissions the given activity does not yet hold.
 */
package com.calvozo.gogonetpastv.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * The runtime permissions the QR scanner needs.
 */
public class PermissionUtils {
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA};

    public static String[] getDeniedPermissions(Activity activity) {
        ArrayList<String> denied = new ArrayList<>();
        // Each permission in the fixed list is checked in order; an empty result array means every
        // permission is already granted.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }
}
