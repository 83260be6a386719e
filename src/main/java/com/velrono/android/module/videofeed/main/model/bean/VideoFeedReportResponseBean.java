/*
 * Report reply in which result and the encoded content string come from JSON. The rewards field is
 * transient, so Gson skips it, and it stays null until a caller sets it.
 */
package com.velrono.android.module.videofeed.main.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 视频流计时上报的返回：result 为 1 表示成功，最新奖励信息由 content 解出
 */
public class VideoFeedReportResponseBean {

    @SerializedName("result")
    private int mResult;

    @SerializedName("content")
    private String mEncodedContent;

    private transient VideoFeedRewards mRewards;

    public int getResult() {
        return mResult;
    }

    public String getEncodedContent() {
        return mEncodedContent;
    }

    public VideoFeedRewards getRewards() {
        return mRewards;
    }

    public void setRewards(VideoFeedRewards rewards) {
        this.mRewards = rewards;
    }
}
