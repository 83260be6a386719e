/*
 * Stores and reads a RouteResponse's JS string under one fixed map key.
 */
package com.velrono.android.module.router;

import com.velrono.android.base.router.RouteResponse;

/**
 * 读写路由结果中的 JS
 */
public class IfanliResponseHelper {

    private static final String KEY_JS = "js";

    public static void putJS(RouteResponse response, String js) {
        response.getData().put(KEY_JS, js);
    }

    public static String getJS(RouteResponse response) {
        // A null response or a missing key yields null. A non-String value is converted with
        // String.valueOf.
        Object js = response == null ? null : response.getData().get(KEY_JS);
        return js == null ? null : String.valueOf(js);
    }
}
