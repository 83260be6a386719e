/*
 * A set of static helpers used across the app: login check, dp-to-pixel and screen metrics,
 * lenient number and color parsing, JS string literals, ordered list comparison and link routing.
 * Helpers that take no Context read resources through VelronoApplication.instance, so they need
 * that field to be set first.
 */
package com.velrono.android.basicarc.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.module.router.IfanliRouteHelper;

import java.util.List;

/**
 * 常用工具方法
 */
public class Utils {

    private static final Gson GSON = new Gson();

    /**
     * 当前用户已登录且带有令牌
     */
    public static boolean isUserOAuthValid() {
        VelronoApplication.UserAuthData authData = VelronoApplication.userAuthdata;
        // All three must hold: auth data present, a positive id and a non-empty verify code.
        return authData != null && authData.id > 0 && !TextUtils.isEmpty(authData.verifyCode);
    }

    public static int dip2px(float dp) {
        float density = VelronoApplication.instance.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 50 dp at
        // density 2.75 is 137.5 + 0.5, giving 138.
        return (int) (dp * density + 0.5f);
    }

    public static String nullToBlank(String value) {
        return value == null ? "" : value;
    }

    /**
     * 生成 JS 字符串字面量（带引号并转义），null 生成 null
     */
    public static String generateJsParamStr(String value) {
        return GSON.toJson(value);
    }

    /**
     * 无法解析时返回 0
     */
    public static int parseInteger(String value) {
        return parseInt(value, 0);
    }

    public static int parseInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // Surrounding whitespace is trimmed first, so " 42 " gives 42. Overflow, or decimals
            // such as "1.5", fall back to the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloat(String value, float defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // Float.parseFloat also accepts forms such as "1e3" or "NaN".
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 解析颜色，颜色本身不带透明度（#RRGGBB）时使用 alpha（两位十六进制）
     */
    public static int parseColor(String color, String alpha) {
        // alpha is prefixed only when exactly six digits remain, so ("#FF0000", "80") parses
        // "#80FF0000". An eight-digit color keeps its own alpha. Invalid text makes
        // Color.parseColor throw.
        String value = color.startsWith("#") ? color.substring(1) : color;
        if (value.length() == 6 && !TextUtils.isEmpty(alpha)) {
            value = alpha + value;
        }
        return Color.parseColor("#" + value);
    }

    public static boolean isTablet() {
        // True for the large and xlarge size classes, because the mask isolates the size bits and
        // the size constants ascend.
        return (VelronoApplication.instance.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreentHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * 长度相同且逐个 equals
     */
    public static boolean isListEqualWithOrder(List<?> first, List<?> second) {
        // The same reference, including both lists null, is equal; a single null list is not.
        if (first == second) {
            return true;
        }
        if (first == null || second == null || first.size() != second.size()) {
            return false;
        }
        for (int i = 0; i < first.size(); i++) {
            Object a = first.get(i);
            Object b = second.get(i);
            // Null-safe element check, in which two nulls match.
            if (a == null ? b != null : !a.equals(b)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 打开动作链接（页面路由）
     */
    public static void doAction(Activity activity, SuperfanActionBean action, String from) {
        // Returns quietly when there is no activity, no action or an empty link. Otherwise the
        // link goes to the router with null extra arguments.
        if (activity == null || action == null || TextUtils.isEmpty(action.getLink())) {
            return;
        }
        IfanliRouteHelper.route(activity, action.getLink(), null, null);
    }
}
