/*
 * Feed ad bean for draw-style video ads with an in-memory like flag that starts false. The same ad
 * object is kept twice, as the base-class feed ad and as the TTDrawFeedAd here; setTTFeedAd
 * replaces only the base copy.
 */
package com.velrono.android.module.news.feed.model.bean;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;

/**
 * <p>
 * Description: 新闻热点视频穿山甲广告的bean
 * </p>
 */
public class FeedTTAdHotVideoBean extends FeedTTADBean {

    private TTDrawFeedAd mTTDrawFeedAd;
    //喜欢状态
    private boolean mIsLike = false;

    public FeedTTAdHotVideoBean(TTDrawFeedAd ttDrawFeedAd, int adType) {
        super(ttDrawFeedAd, adType);
        this.mTTDrawFeedAd = ttDrawFeedAd;
    }

    public TTDrawFeedAd getTTDrawFeedAd() {
        return mTTDrawFeedAd;
    }

    public boolean isLike() {
        return mIsLike;
    }

    public void setLike(boolean like) {
        mIsLike = like;
    }
}
