/*
 * Wraps one express ad object as a dynamic feed item whose list item type is always
 * CATEGORY_TYPE_AD_TT_EXPRESS. It also carries a destroyed flag that callers set and read
 * themselves.
 */
package com.velrono.android.module.news.feed.model.bean;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * <p>
 * Description: 新闻FeedTab穿山甲模板广告的bean
 * </p>
 */
public class FeedExpressAdDynamicBean extends FeedDynamicBean implements MultiItemEntity {

    private TTNativeExpressAd mTTNativeExpressAd;
    private boolean mDestroyed;

    public FeedExpressAdDynamicBean(TTNativeExpressAd ttNativeExpressAd) {
        mTTNativeExpressAd = ttNativeExpressAd;
    }

    public TTNativeExpressAd getTTNativeExpressAd() {
        return mTTNativeExpressAd;
    }

    @Override
    public int getItemType() {
        return CATEGORY_TYPE_AD_TT_EXPRESS;
    }

    /**
     * Only records the flag; the wrapped ad object is not touched here.
     */
    public void setDestroyed(boolean destroyed) {
        mDestroyed = destroyed;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }
}
