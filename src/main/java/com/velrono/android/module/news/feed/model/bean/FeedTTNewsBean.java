/*
 * Pairs a news item from the feed source with a feed type given at construction. getFeedType
 * returns that type so INewsFeedBean consumers can branch on it. The wrapped item can be swapped
 * later while the type stays fixed.
 */
package com.velrono.android.module.news.feed.model.bean;

import com.velrono.android.basicarc.toutiao.bean.TTFeedBean;
import com.velrono.android.module.news.feed.datafetcher.interfaces.INewsFeedBean;

/**
 * <p>
 * Description: 新闻FeedTab新闻的bean
 * </p>
 */
public class FeedTTNewsBean implements INewsFeedBean {

    private TTFeedBean ttFeedBean;
    private int mFeedType;
    @Override
    public int getFeedType() {
        return mFeedType;
    }

    public FeedTTNewsBean(TTFeedBean ttFeedBean, int feedType) {
        this.ttFeedBean = ttFeedBean;
        this.mFeedType = feedType;
    }

    public TTFeedBean getTtFeedBean() {
        return ttFeedBean;
    }

    public void setTtFeedBean(TTFeedBean ttFeedBean) {
        this.ttFeedBean = ttFeedBean;
    }
}
