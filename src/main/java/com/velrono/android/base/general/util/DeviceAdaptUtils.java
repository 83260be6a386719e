/*
 * Reads device-specific bar heights from framework dimension resources looked up by name. Every
 * height method returns 0 when the device has no such resource.
 */
package com.velrono.android.base.general.util;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * 机型适配：底部导航栏、魅族 SmartBar、酷派 F2 状态栏的高度
 */
public class DeviceAdaptUtils {

    /**
     * 实际屏幕高度大于可用高度时有导航栏
     */
    public static boolean checkDeviceHasNavigationBar(Activity activity) {
        // getRealMetrics includes the system decorations, while getMetrics gives the area apps can
        // use. For example, real 2340 against usable 2214 means 126 px are taken by a bar and the
        // method returns true.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        return real.heightPixels > usable.heightPixels;
    }

    public static int getNavigationBarHeight(Activity activity) {
        return getDimension(activity.getResources(), "navigation_bar_height");
    }

    public static int getMeizuSmartBarHeight() {
        // Reads the system resources rather than the activity's, because the dimension is defined
        // only in the platform on devices that have it.
        return getDimension(Resources.getSystem(), "mz_action_button_min_height");
    }

    public static boolean isCoolpadF2() {
        // Matches the manufacturer case-insensitively and looks for a digit substring in
        // Build.MODEL; the null check comes first because contains would throw on a null MODEL.
        return "Coolpad".equalsIgnoreCase(Build.MANUFACTURER) && Build.MODEL != null
                && Build.MODEL.contains("8675");
    }

    public static int getCoolpadStatusBarHeight() {
        return getDimension(Resources.getSystem(), "status_bar_height");
    }

    private static int getDimension(Resources resources, String name) {
        // getIdentifier returns 0 when the name is not defined, and that case maps to a height of
        // 0.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
