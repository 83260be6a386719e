/*
 * News bean for hot video items that adds an in-memory like flag, false until setLike is called;
 * feed data and type come unchanged from FeedTTNewsBean.
 */
package com.velrono.android.module.news.feed.model.bean;

import com.velrono.android.basicarc.toutiao.bean.TTFeedBean;

/**
 * <p>
 * Description: 新闻FeedTab热点视频的Bean，继承于FeedTTNewsBean，喜欢状态由此变量标记
 * </p>
 */
public class FeedTTHotVideoBean extends FeedTTNewsBean {

    //喜欢状态
    private boolean mIsLike = false;


    public FeedTTHotVideoBean(TTFeedBean ttFeedBean, int feedType) {
        super(ttFeedBean, feedType);
    }

    public boolean isLike() {
        return mIsLike;
    }

    public void setLike(boolean like) {
        mIsLike = like;
    }
}
