/*
 * Writes user events to the debug log through VelronoLog. Every overload ends in a line of the
 * form "eventId params" or "eventId/subEventId params", and button and display params are logged
 * under the fixed ids btn_click and display with their sub id and map.
 */
package com.velrono.android.basicarc.manager;

import android.content.Context;

import com.velrono.android.basicarc.model.bean.actionlog.BtnEventParam;
import com.velrono.android.basicarc.model.bean.actionlog.DisplayEventParam;
import com.velrono.android.basicarc.util.VelronoLog;

import java.util.Collections;
import java.util.Map;

/**
 * 用户行为日志：事件写入日志
 */
public class UserActLogCenter {

    private static final String TAG = "UserActLog";

    public static void onEvent(Context context, String eventId) {
        // An empty map prints as {}, so onEvent(context, "open") writes "open {}".
        onEvent(context, eventId, Collections.<String, String>emptyMap());
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        VelronoLog.d(TAG, eventId + " " + params);
    }

    public static void onEvent(Context context, String eventId, String subEventId, Map<String, String> params) {
        VelronoLog.d(TAG, eventId + "/" + subEventId + " " + params);
    }

    public static void onEvent(Context context, BtnEventParam param) {
        onEvent(context, "btn_click", param.getSubEventId(), param.toMap());
    }

    public static void onEvent(Context context, DisplayEventParam param) {
        onEvent(context, "display", param.getSubEventId(), param.toMap());
    }
}
