/*
 * Classifies a WebView URL as blank or an error page.
 */
package com.velrono.android.basicarc.util;

import android.text.TextUtils;

/**
 * 网页相关工具
 */
public class WebUtils {

    /**
     * 是否为空白页或 WebView 的出错页（出错页以 data: 或本地 asset 载入）
     */
    public static boolean isErrorPage(String url) {
        // Null or empty counts as an error page. Prefix matching is case-sensitive, so "DATA:"
        // does not match.
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        return "about:blank".equals(url)
                || url.startsWith("data:")
                || url.startsWith("file:///android_asset/");
    }
}
