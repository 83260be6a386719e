/*
 * Wraps the given map without copying it; getData returns that same map instance.
 */
package com.velrono.android.base.router;

import java.util.Map;

/**
 * 路由结果数据
 */
public class RouteResponse {

    private final Map<String, Object> mData;

    public RouteResponse(Map<String, Object> data) {
        mData = data;
    }

    public Map<String, Object> getData() {
        return mData;
    }
}
