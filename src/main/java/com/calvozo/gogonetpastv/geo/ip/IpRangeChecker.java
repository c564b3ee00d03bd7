package com.calvozo.gogonetpastv.geo.ip;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import me.goldze.mvvmhabit.base.BaseApplication;

/**
 * Tells whether an IPv4 address lies in mainland China, from the GeoIP.dat asset (legacy country
 * format: a binary tree of 3-byte records).
 */
public class IpRangeChecker {
    private static final int COUNTRY_BEGIN = 16776960;
    private static final int CHINA = 48;
    private static byte[] database;

    /**
     * Loads the asset once; later calls keep it.
     */
    public static synchronized void init() {
        if (database != null) return;
        try (InputStream in = BaseApplication.getInstance().getAssets().open("GeoIP.dat")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            database = out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * ip is the address as an unsigned 32-bit number.
     */
    public static synchronized boolean isChinaIp(long ip) {
        if (database == null) return false;
        int offset = 0;
        for (int depth = 31; depth >= 0; depth--) {
            int pos = 6 * offset + (((ip >> depth) & 1) == 1 ? 3 : 0);
            if (pos + 3 > database.length) return false;
            int x = (database[pos] & 0xFF) | (database[pos + 1] & 0xFF) << 8 | (database[pos + 2] & 0xFF) << 16;
            if (x >= COUNTRY_BEGIN) {
                return x - COUNTRY_BEGIN == CHINA;
            }
            offset = x;
        }
        return false;
    }
}
