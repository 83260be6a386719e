/*
 * Collects parameters for a display event: put stores key/value pairs in insertion order, and
 * toMap returns a fresh copy with the ids value added.
 */
package com.velrono.android.basicarc.model.bean.actionlog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 展示事件
 */
public class DisplayEventParam {

    private String ids;
    private String subEventId;
    private final Map<String, String> params = new LinkedHashMap<>();

    public void setIds(String ids) {
        this.ids = ids;
    }

    public void setSubEventId(String subEventId) {
        this.subEventId = subEventId;
    }

    public String getSubEventId() {
        return subEventId;
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new LinkedHashMap<>(params);
        // Written after the put pairs, so "ids" overrides a same-named key from put (keeping its
        // position) and is null if setIds was never called.
        map.put("ids", ids);
        return map;
    }
}
