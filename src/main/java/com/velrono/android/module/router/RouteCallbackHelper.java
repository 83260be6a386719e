/*
 * Builds a self-invoking JS snippet that calls a page callback with two arguments, each formatted
 * by Utils.generateJsParamStr.
 */
package com.velrono.android.module.router;

import android.text.TextUtils;

import com.velrono.android.basicarc.util.Utils;

/**
 * 生成回传网页的 JS
 */
public class RouteCallbackHelper {

    /**
     * (function() {cb("cd","content")})()；cb 为空时返回 null
     */
    public static String generateJs(String cb, String cd, String content) {
        // With no callback name there is nothing to call.
        if (TextUtils.isEmpty(cb)) {
            return null;
        }
        return "(function() {" + cb + "(" + Utils.generateJsParamStr(cd) + ","
                + Utils.generateJsParamStr(content) + ")})()";
    }
}
