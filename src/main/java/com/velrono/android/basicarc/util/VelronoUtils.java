/*
 * Current time as epoch milliseconds, as whole epoch seconds, or as short month-day-time text.
 */
package com.velrono.android.basicarc.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VelronoUtils {

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimeSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * 当前时间，如 "12-17 20:52"
     */
    public static String getNowDate() {
        // Uses a new formatter on each call, in the default time zone, with a 24-hour clock and no
        // year.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
