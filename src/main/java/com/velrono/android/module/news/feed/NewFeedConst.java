/*
 * Shared constants: tags that tell news items from ads, and the page type used for the video news
 * playback page.
 */
package com.velrono.android.module.news.feed;

public class NewFeedConst {
    public static final String TAG_NEWS = "tag_news";
    public static final String TAG_AD = "tag_ad";

    // 视频新闻播放页面PageType
    public static final int PAGE_TYPE_PLAY_VIDEO_NEWS = 9999;
}
