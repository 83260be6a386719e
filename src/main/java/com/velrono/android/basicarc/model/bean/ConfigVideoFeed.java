/*
 * Serializable holder of five int settings for the video feed. The two preload values have no
 * setter, so code outside the class cannot change them once the object exists. The three count
 * limits can also be overwritten through setters. Any value never supplied stays 0, so readers of
 * a limit must be ready for zero.
 */
package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * 视频流配置
 */
public class ConfigVideoFeed implements Serializable {

    private int minFeedPreload;
    private int minAdPreload;
    private int maxAdFailCount;
    private int maxFeedFailCount;
    // 每个广告可领取奖励的轮数
    private int maxAdRewardCount;

    public int getMinFeedPreload() {
        return minFeedPreload;
    }

    public int getMinAdPreload() {
        return minAdPreload;
    }

    public int getMaxAdFailCount() {
        return maxAdFailCount;
    }

    public void setMaxAdFailCount(int maxAdFailCount) {
        this.maxAdFailCount = maxAdFailCount;
    }

    public int getMaxFeedFailCount() {
        return maxFeedFailCount;
    }

    public void setMaxFeedFailCount(int maxFeedFailCount) {
        this.maxFeedFailCount = maxFeedFailCount;
    }

    public int getMaxAdRewardCount() {
        return maxAdRewardCount;
    }

    public void setMaxAdRewardCount(int maxAdRewardCount) {
        this.maxAdRewardCount = maxAdRewardCount;
    }
}
