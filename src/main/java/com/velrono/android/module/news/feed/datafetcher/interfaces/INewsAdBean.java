/*
 * Tags an ad list entry with an int kind through getAdType; the constants name ordinary, hot-video
 * and express kinds.
 */
package com.velrono.android.module.news.feed.datafetcher.interfaces;

public interface INewsAdBean {
    /**
     * 头条普通广告
     */
    int TYPE_TT_AD = 1;
    /**
     * 头条热门视频广告
     */
    int TYPE_TT_HOT_VIDEO_AD = 2;
    /**
     * 头条express广告
     */
    int TYPE_EXPRESS_TT_AD = 3;

    /**
     * @return 广告类型
     */
    int getAdType();
}
