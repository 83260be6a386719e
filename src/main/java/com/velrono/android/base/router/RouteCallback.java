/*
 * Implemented by callers that want a route's result delivered as a RouteResponse.
 */
package com.velrono.android.base.router;

/**
 * 路由结果回调，例如要在网页中执行的 JS
 */
public interface RouteCallback {

    void onResponse(RouteResponse response);
}
