/*
 * Base for route handlers. handle() wraps the subclass's handleInternal so that a RuntimeException
 * is logged with the URI and reported as not handled instead of reaching the caller. Subclasses
 * use startActivity to launch pages, optionally for a result, notifyCallback to send JS back
 * through the route callback, and getAnimationResId for enter/exit pairs.
 */
package com.velrono.android.module.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.base.router.RouteResponse;
import com.velrono.android.basicarc.util.VelronoLog;

import java.util.HashMap;

/**
 * 路由处理基类
 */
public abstract class IfanliBaseRouteHandler {

    private static final String TAG = "IfanliRoute";

    /**
     * @return 是否已处理
     */
    public boolean handle(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam param, RouteCallback callback) {
        try {
            return handleInternal(context, uri, param, callback);
        } catch (RuntimeException e) {
            VelronoLog.e(TAG, "route failed: " + uri + " " + e);
            return false;
        }
    }

    /**
     * Returns true when the URI was handled. Returning false lets the caller treat the link as
     * unhandled.
     */
    protected abstract boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam param, RouteCallback callback);

    /**
     * 把 JS 交给路由回调
     */
    protected void notifyCallback(String js, RouteCallback callback) {
        if (callback == null) {
            return;
        }
        // A fresh mutable map backs the response so that putJS can store the JS under its key.
        RouteResponse response = new RouteResponse(new HashMap<String, Object>());
        IfanliResponseHelper.putJS(response, js);
        callback.onResponse(response);
    }

    /**
     * requestCode 不小于 0 时以 fragment（没有时以 Activity）的名义等待结果
     */
    protected void startActivity(Context context, Intent intent, Fragment fragment, int requestCode, Bundle options) {
        // The fragment is used only while it is added to its activity. Otherwise the context
        // starts the activity for a result if it is an Activity. For example, requestCode 3 with a
        // detached fragment and an Activity context starts for a result from the Activity, while
        // requestCode -1 never waits for a result.
        if (requestCode >= 0 && fragment != null && fragment.isAdded()) {
            fragment.startActivityForResult(intent, requestCode, options);
        } else if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode, options);
        } else {
            // Starting an activity from a non-Activity context, such as an application context,
            // requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent, options);
        }
    }

    /**
     * @return 进入与退出动画，类型 1 为淡入淡出，其他无动画
     */
    protected int[] getAnimationResId(int type) {
        if (type == 1) {
            return new int[]{android.R.anim.fade_in, android.R.anim.fade_out};
        }
        // Zero ids mean no transition animation.
        return new int[]{0, 0};
    }
}
