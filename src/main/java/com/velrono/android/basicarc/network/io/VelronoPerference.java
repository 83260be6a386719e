/*
 * Static pass-through to VelronoPreference for saving and reading booleans; each call forwards its
 * context, key and value or default unchanged, so both classes see the same stored values.
 */
package com.velrono.android.basicarc.network.io;

import android.content.Context;

import com.velrono.android.base.model.storage.preference.VelronoPreference;

/**
 * 偏好设置（与 VelronoPreference 同一份存储）
 */
public class VelronoPerference {

    public static void saveBoolean(Context context, String key, boolean value) {
        VelronoPreference.saveBoolean(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return VelronoPreference.getBoolean(context, key, defaultValue);
    }
}
