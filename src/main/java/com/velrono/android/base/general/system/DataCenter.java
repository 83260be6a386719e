/*
 * Keeps objects in memory so they can be handed between components by a string key instead of
 * being serialised. All access goes through the single instance, and both methods lock on it.
 */
package com.velrono.android.base.general.system;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 进程内的数据中转：保存对象得到一个键，凭键取回（取回后仍保留，页面重建时可再次取得）
 */
public class DataCenter {

    private static final DataCenter INSTANCE = new DataCenter();

    private final Map<String, Object> mData = new HashMap<>();

    public static DataCenter getInstance() {
        return INSTANCE;
    }

    public synchronized String save(Object data) {
        // A random UUID is used as the key, so saving the same object twice gives two distinct
        // keys.
        String key = UUID.randomUUID().toString();
        mData.put(key, data);
        return key;
    }

    public synchronized Object retrieve(String key) {
        // A null key returns null without touching the map; an unknown key also returns null.
        return key == null ? null : mData.get(key);
    }
}
