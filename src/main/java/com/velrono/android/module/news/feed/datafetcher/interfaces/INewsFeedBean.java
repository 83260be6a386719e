package com.velrono.android.module.news.feed.datafetcher.interfaces;

/**
 * 资讯列表item实体
 */
public interface INewsFeedBean {
    /**
     * 头条普通资讯
     */
    int TYPE_TT_FEED_NORMAL_NEWS = 1;
    /**
     * 头条视频资讯
     */
    int TYPE_TT_FEED_VIDEO_NEWS = 2;
    /**
     * 头条热门视频资讯
     */
    int TYPE_TT_FEED_HOT_VIDEO_NEWS = 3;

    /**
     * @return 资讯item的类型
     */
    int getFeedType();
}
