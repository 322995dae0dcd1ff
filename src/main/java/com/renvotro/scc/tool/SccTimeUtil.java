/*
 * Keeps one offset between the server and device clocks, set by getDiff and used by isNearOneMin.
 * The format helpers print millisecond times as "yyyy-MM-dd HH:mm:ss" in the default time zone.
 */
package com.renvotro.scc.tool;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SccTimeUtil {

    public static long baseDiffTime = 0;

    public static void getDiff(long serverTime) {
        SccLog.d("SccLog", "getDiff " + serverTime);
        SccLog.d("SccLog", "System.currentTimeMillis() " + System.currentTimeMillis());
        // serverTime is in seconds and is scaled to milliseconds; a server 5 s ahead of the device
        // gives 5000.
        baseDiffTime = serverTime * 1000 - System.currentTimeMillis();
        SccLog.d("SccLog", "baseDiffTime " + baseDiffTime);
    }

    /**
     * Both branches subtract baseDiffTime, leaving the target minus the estimated server now. This
     * is true within 62 s of that now, on either side.
     */
    public static boolean isNearOneMin(long diffTime) {

        long nowTime = System.currentTimeMillis();
        diffTime = diffTime - nowTime;

        SccLog.d("SccLog", "isNearOneMin diffTime 0 " + diffTime);
        if (baseDiffTime >= 0) {
            diffTime = diffTime - baseDiffTime;
        } else {
            diffTime = diffTime + Math.abs(baseDiffTime);
        }
        SccLog.d("SccLog", "isNearOneMin diffTime 1 " + diffTime);
        // With an offset of 5000 and a target 65000 ms past the device's now, 65000 - 5000 =
        // 60000, which is within 62000, so the result is true.
        return Math.abs(diffTime) <= 62 * 1000;
    }

    public static String getFormateTimeStr(long timeMill) {

        Date date = new Date(timeMill);

        // A new formatter per call means no SimpleDateFormat is shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = format.format(date);

        return dateStr;
    }

    public static String getFormateTimeStr() {

        Date date = new Date();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = format.format(date);

        return dateStr;
    }
}
