/*
 * Reads a vendor flag by reflection on a static hasSmartBar method of Build, only when the
 * manufacturer string matches, and falls back to false.
 */
package com.velrono.android.basicarc.util;

import android.os.Build;

public class MeizuUtils {

    /**
     * 魅族机型是否带 SmartBar
     */
    public static boolean hasSmartBar() {
        if (!"Meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }
        try {
            // A missing method, a failed call or a null result (unboxing) all land in the catch
            // and yield false.
            return (Boolean) Build.class.getMethod("hasSmartBar").invoke(null);
        } catch (Exception e) {
            return false;
        }
    }
}
