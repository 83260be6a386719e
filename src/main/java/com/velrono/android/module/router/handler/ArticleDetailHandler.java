/*
 * Handles article links. It reads url, shop_title and an optional request_code from the link's
 * query and builds a BrowserActivity intent that also carries the whole link. It then starts that
 * intent through the base class, waiting for a result when a request code is given.
 */
package com.velrono.android.module.router.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.base.general.util.Parameters;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;
import com.velrono.android.module.webview.ui.activity.BrowserActivity;

/**
 * 打开文章页：/app/open/articleDetail?url=网址&shop_title=标题[&request_code=n]...
 */
public class ArticleDetailHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam param, RouteCallback callback) {
        String link = uri.toString();
        Parameters params = UrlUtils.getParamsFromUrl(link);
        String url = params.getParameter("url");
        if (TextUtils.isEmpty(url)) {
            // Without a target url the link is reported as not handled and nothing opens.
            return false;
        }
        String title = params.getParameter("shop_title");
        // 有 request_code 时以发起页的名义等待结果
        int requestCode = Utils.parseInt(params.getParameter("request_code"), -1);

        Intent intent = BrowserActivity.makeIntent(context, url, title, link);
        startActivity(context, intent, param.getFragment(), requestCode, null);
        return true;
    }
}
