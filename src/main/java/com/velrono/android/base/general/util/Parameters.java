/*
 * Stores a link's query parameters in insertion order; for each name the first value put is kept.
 */
package com.velrono.android.base.general.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 链接的查询参数
 */
public class Parameters {

    private final Map<String, String> mParams = new LinkedHashMap<>();

    public void put(String name, String value) {
        // A later put with an existing name is ignored, so for "a=1&a=2" getParameter("a") gives
        // "1".
        if (!mParams.containsKey(name)) {
            mParams.put(name, value);
        }
    }

    /**
     * 没有该参数时返回 null
     */
    public String getParameter(String name) {
        return mParams.get(name);
    }
}
