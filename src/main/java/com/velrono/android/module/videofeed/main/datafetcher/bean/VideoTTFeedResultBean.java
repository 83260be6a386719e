/*
 * Reply wrapper holding a ret status, a msg text and the detail payload in data.
 */
package com.velrono.android.module.videofeed.main.datafetcher.bean;

/**
 * 头条视频播放地址返回
 */
public class VideoTTFeedResultBean {

    private int ret;
    private String msg;
    private VideoTTFeedDetailBean data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public VideoTTFeedDetailBean getData() {
        return data;
    }
}
