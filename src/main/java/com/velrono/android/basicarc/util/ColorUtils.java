/*
 * Replaces the alpha byte of a packed ARGB color with a fractional alpha.
 */
package com.velrono.android.basicarc.util;

import android.graphics.Color;

public class ColorUtils {

    /**
     * @param alpha 0~1，替换颜色原有的透明度
     */
    public static int getColorWithAlpha(float alpha, int color) {
        // Clamps to 0..1 before scaling, so 0.5 gives round(127.5) = 128 and 1.3 gives 255.
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }
}
