/*
 * Pairs an express ad object with the ad type given at construction. getAdType returns that value
 * unchanged, so INewsAdBean consumers can tell ad kinds apart without looking inside the wrapped
 * object.
 */
package com.velrono.android.module.news.feed.model.bean;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.velrono.android.module.news.feed.datafetcher.interfaces.INewsAdBean;

/**
 * <p>
 * Description: 新闻FeedTab穿山甲模板广告的bean
 * </p>
 */
public class FeedExpressTTADBean implements INewsAdBean{

    private int mAdType;
    private TTNativeExpressAd mTTNativeExpressAd;

    @Override
    public int getAdType() {
        return mAdType;
    }

    /**
     * The ad type is fixed here and has no setter.
     */
    public FeedExpressTTADBean(TTNativeExpressAd ttNativeExpressAd, int adType) {
        this.mTTNativeExpressAd = ttNativeExpressAd;
        this.mAdType = adType;
    }

    public TTNativeExpressAd getTTNativeExpressAd() {
        return mTTNativeExpressAd;
    }

}
