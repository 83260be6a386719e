/*
 * Reward settings for the video feed, read by Gson from the keys rewardLimit, timer, rewards and
 * hasRewards.
 */
package com.velrono.android.module.videofeed.main.model.bean;

import com.google.gson.annotations.SerializedName;

public class VideoFeedRewards {
    @SerializedName("rewardLimit")
    private int mRewardLimit;
    @SerializedName("timer")
    private int mTimer;
    @SerializedName("rewards")
    private int mRewards;
    /**
     * An int, not a boolean, and read-only: it has a getter but no setter.
     */
    @SerializedName("hasRewards")
    private int mHasRewards;

    public int getRewardLimit() {
        return mRewardLimit;
    }

    public void setRewardLimit(int rewardLimit) {
        this.mRewardLimit = rewardLimit;
    }

    public int getTimer() {
        return mTimer;
    }

    public void setTimer(int timer) {
        this.mTimer = timer;
    }

    public int getRewards() {
        return mRewards;
    }

    public void setRewards(int rewards) {
        this.mRewards = rewards;
    }

    public int getHasRewards() {
        return mHasRewards;
    }
}
