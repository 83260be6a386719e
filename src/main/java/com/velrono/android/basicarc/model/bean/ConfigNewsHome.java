/*
 * Serializable bean for news home settings; ConfigResource.createDefault fills the interval, the
 * detail url and both fail limits.
 */
package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * 新闻首页配置
 */
public class ConfigNewsHome implements Serializable {

    // 离开多久（秒）后返回时重新加载
    private int interval;
    // 新闻详情页链接模板，{?} 依次替换为文章链接与标题
    private String detailUrl;
    /**
     * The two preload minimums have no setters and stay 0 in the default configuration.
     */
    private int minFeedPreload;
    private int minAdPreload;
    /**
     * Both fail limits are 3 in createDefault.
     */
    private int maxAdFailCount;
    private int maxFeedFailCount;

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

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
}
