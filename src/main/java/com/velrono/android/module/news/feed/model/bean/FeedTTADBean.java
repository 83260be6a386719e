/*
 * Pairs a feed ad object with an ad type fixed at construction. Unlike the express variant, the ad
 * object can be replaced through setTTFeedAd while the type stays the same.
 */
package com.velrono.android.module.news.feed.model.bean;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.velrono.android.module.news.feed.datafetcher.interfaces.INewsAdBean;

/**
 * <p>
 * Description: 新闻FeedTab穿山甲广告的bean
 * </p>
 */
public class FeedTTADBean implements INewsAdBean{

    private int mAdType;
    private TTFeedAd mTTFeedAd;

    @Override
    public int getAdType() {
        return mAdType;
    }

    public FeedTTADBean(TTFeedAd ttFeedAd, int adType) {
        this.mTTFeedAd = ttFeedAd;
        this.mAdType = adType;
    }

    public TTFeedAd getTTFeedAd() {
        return mTTFeedAd;
    }

    /**
     * Replacing the ad leaves mAdType as it was, so the new ad keeps the type given at
     * construction.
     */
    public void setTTFeedAd(TTFeedAd ttFeedAd) {
        this.mTTFeedAd = ttFeedAd;
    }
}
