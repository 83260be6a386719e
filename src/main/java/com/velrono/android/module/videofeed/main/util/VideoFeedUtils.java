/*
 * Formats a count for display: up to 9999 as plain digits, up to 99999999 as tens of thousands
 * with one decimal and a "w" suffix, and anything larger as a fixed cap.
 */
package com.velrono.android.module.videofeed.main.util;

import java.math.BigDecimal;

public class VideoFeedUtils {

    public static String formatCount(long count) {
        if (count <= 9999) {
            return String.valueOf(count);
        } else if (count > 9999 && count <= 99999999) {
            BigDecimal bigDecimal = new BigDecimal(count);
            bigDecimal = bigDecimal.divide(new BigDecimal(10000));
            // Example: 20000 becomes 2.0, then the trailing zero and the dot are stripped, giving
            // "2w"; 12345 becomes 1.2, giving "1.2w".
            bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
            String followCountStr = String.valueOf(bigDecimal.doubleValue());
            if (followCountStr.indexOf(".") > 0) {
                followCountStr = followCountStr.replaceAll("0+?$", "");
                followCountStr = followCountStr.replaceAll("[.]$", "");
            }
            return followCountStr + "w";
        } else {
            return "9999w+";
        }
    }
}
