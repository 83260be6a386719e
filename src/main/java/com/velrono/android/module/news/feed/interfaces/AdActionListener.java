package com.velrono.android.module.news.feed.interfaces;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * Callbacks for an express ad being shown or clicked; type is the ad SDK's interaction type.
 */
public interface AdActionListener {

    void onExpressAdShow(final TTNativeExpressAd ad, final View view, int type);

    void onExpressAdClicked(final TTNativeExpressAd ad, final View view, int type);
}
