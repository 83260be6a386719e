/*
 * Routes app-scheme links. route() checks the scheme, then looks up the URI path in a static table
 * that maps paths to handler classes. It creates a new handler instance for each call and hands it
 * the context, the URI, the optional fragment wrapped in IfanliRouteParam, and the callback. Each
 * early failure returns false. createLoginIntent builds the sign-in intent, optionally carrying
 * the link to reopen after login.
 */
package com.velrono.android.module.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.module.router.handler.ArticleDetailHandler;
import com.velrono.android.module.router.handler.RewardHandler;
import com.velrono.android.module.router.handler.VideoFeedHandler;
import com.velrono.standin.signin.SignInActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由入口与路由表：VELRONO_SCHEME://任意主机/app/open/名称?参数
 */
public class IfanliRouteHelper {

    private static final String TAG = "IfanliRouteHelper";

    /**
     * Filled once in the static block. Keys are exact paths, so the host and query string play no
     * part in the lookup.
     */
    private static final Map<String, Class<? extends IfanliBaseRouteHandler>> ROUTES = new HashMap<>();

    static {
        ROUTES.put("/app/open/articleDetail", ArticleDetailHandler.class);
        ROUTES.put("/app/open/videoFeed", VideoFeedHandler.class);
        ROUTES.put("/app/open/reward", RewardHandler.class);
    }

    /**
     * 打开链接
     *
     * @param fragment 发起的页面片段，可为空
     * @param callback 接收结果 JS，可为空
     * @return 是否已处理
     */
    public static boolean route(Context context, String link, Fragment fragment, RouteCallback callback) {
        if (context == null || TextUtils.isEmpty(link)) {
            return false;
        }
        Uri uri = Uri.parse(link);
        // Exact, case-sensitive comparison with the configured scheme.
        if (!VelronoConfig.VELRONO_SCHEME.equals(uri.getScheme())) {
            return false;
        }
        // For example, a link in the app scheme with path /app/open/reward and any host or query
        // resolves to RewardHandler.
        Class<? extends IfanliBaseRouteHandler> handlerClass = ROUTES.get(uri.getPath());
        if (handlerClass == null) {
            VelronoLog.w(TAG, "no route for " + link);
            return false;
        }
        IfanliBaseRouteHandler handler;
        try {
            // Each handler class needs an accessible no-argument constructor for this call to
            // succeed.
            handler = handlerClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            VelronoLog.e(TAG, "cannot create handler " + handlerClass + " " + e);
            return false;
        }
        return handler.handle(context, uri, new IfanliRouteParam(fragment), callback);
    }

    /**
     * 登录页
     *
     * @param forwardAfterLogin 没有人等待登录结果时为 true，登录页登录成功后自己打开 uri
     */
    public static Intent createLoginIntent(Context context, Uri uri, boolean forwardAfterLogin) {
        Intent intent = new Intent(context, SignInActivity.class);
        if (forwardAfterLogin && uri != null) {
            intent.putExtra(SignInActivity.EXTRA_FORWARD_LINK, uri.toString());
        }
        return intent;
    }
}
