/*
 * Lets a routed page receive the RouteCallback that should get its result.
 */
package com.velrono.android.module.router;

import com.velrono.android.base.router.RouteCallback;

/**
 * 由路由打开、需要把结果交回路由回调的页面
 */
public interface RouterCallbackCaller {

    void setCallback(RouteCallback callback);
}
