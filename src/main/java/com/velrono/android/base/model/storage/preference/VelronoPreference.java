/*
 * Reads and writes a single private SharedPreferences file named by NAME. saveBoolean uses
 * apply(), so the value can be read back at once while the disk write happens asynchronously.
 */
package com.velrono.android.base.model.storage.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用偏好设置
 */
public class VelronoPreference {

    private static final String NAME = "velrono_preference";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return get(context).getBoolean(key, defaultValue);
    }
}
