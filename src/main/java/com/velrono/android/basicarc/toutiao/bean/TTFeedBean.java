/*
 * Gson target for one item of the news feed stream. Annotated fields map the service's snake_case
 * keys, and title and source match by field name. The comment and digg counts have setters, so the
 * client can change them after parsing. videoBean is filled in by the client after a separate
 * lookup and is not read from JSON.
 */
package com.velrono.android.basicarc.toutiao.bean;

import com.google.gson.annotations.SerializedName;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoTTFeedResultBean;

import java.util.List;

/**
 * 头条资讯流中的一条
 */
public class TTFeedBean {

    @SerializedName("group_id")
    private long groupId;
    private String title;
    private String source;
    @SerializedName("article_url")
    private String articleUrl;
    // 1 大图，2 三图，3 右图
    @SerializedName("cover_mode")
    private int coverMode;
    /**
     * Null when the key is missing. The number of images is not checked against coverMode here.
     */
    @SerializedName("cover_image_list")
    private List<TTFeedImageBean> coverImageList;
    // 秒
    @SerializedName("publish_time")
    private long publishTime;
    @SerializedName("comment_count")
    private long commentCount;
    @SerializedName("digg_count")
    private long diggCount;
    @SerializedName("has_video")
    private boolean hasVideo;
    @SerializedName("video_id")
    private String videoId;
    // 秒
    @SerializedName("video_duration")
    private long videoDuration;
    @SerializedName("video_watch_count")
    private long videoWatchCount;
    @SerializedName("user_info")
    private TTFeedUserInfoBean userInfo;

    // 播放地址，客户端取得后设置
    private transient VideoTTFeedResultBean videoBean;

    public long getGroupId() {
        return groupId;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public int getCoverMode() {
        return coverMode;
    }

    public List<TTFeedImageBean> getCoverImageList() {
        return coverImageList;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public long getDiggCount() {
        return diggCount;
    }

    public void setDiggCount(long diggCount) {
        this.diggCount = diggCount;
    }

    /**
     * Gson sets this from has_video, and an absent key leaves it false, so check it before relying
     * on videoId, videoDuration or videoWatchCount.
     */
    public boolean isHasVideo() {
        return hasVideo;
    }

    public String getVideoId() {
        return videoId;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public long getVideoWatchCount() {
        return videoWatchCount;
    }

    public TTFeedUserInfoBean getUserInfo() {
        return userInfo;
    }

    /**
     * Null until the client calls setVideoBean. The field is transient, so Gson never fills it
     * from JSON and leaves it out when serializing.
     */
    public VideoTTFeedResultBean getVideoBean() {
        return videoBean;
    }

    public void setVideoBean(VideoTTFeedResultBean videoBean) {
        this.videoBean = videoBean;
    }
}
