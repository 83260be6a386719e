/*
 * Collects parameters for a button click event: put stores key/value pairs in insertion order, and
 * toMap returns a fresh copy with the button name added.
 */
package com.velrono.android.basicarc.model.bean.actionlog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按钮点击事件
 */
public class BtnEventParam {

    private String btnName;
    private String subEventId;
    private final Map<String, String> params = new LinkedHashMap<>();

    public void setBtnName(String btnName) {
        this.btnName = btnName;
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
        // Written into the copy after the put pairs, so "btn" overrides a same-named key from put
        // (keeping that key's earlier position) and is null if setBtnName was never called.
        map.put("btn", btnName);
        return map;
    }
}
