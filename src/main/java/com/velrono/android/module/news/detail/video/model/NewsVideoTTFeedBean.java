/*
 * Adapts a hot-video feed item into a VideoTTFeedBean for the detail player. Its liked flag is
 * read from and written to the original feed bean, so a like here shows in the feed.
 */
package com.velrono.android.module.news.detail.video.model;

import com.velrono.android.module.news.feed.model.bean.FeedTTHotVideoBean;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoTTFeedBean;

public class NewsVideoTTFeedBean extends VideoTTFeedBean {
    private FeedTTHotVideoBean mOriginBean;
    public NewsVideoTTFeedBean(FeedTTHotVideoBean bean) {
        super(bean.getTtFeedBean());
        mOriginBean = bean;
    }

    @Override
    public boolean hasLiked() {
        return mOriginBean.isLike();
    }

    @Override
    public void setLiked(boolean liked) {
        // Updates the base flag as well as the feed bean.
        super.setLiked(liked);
        mOriginBean.setLike(liked);
    }
}
