package com.velrono.android.module.news.feed.interfaces;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * Callbacks for an express ad being shown or clicked; postion is the item's position in the list.
 */
public interface AdActionListener {

    void onExpressAdShow(final TTNativeExpressAd ad, final View view, int postion);

    void onExpressAdClicked(final TTNativeExpressAd ad, final View view, int postion);
}
