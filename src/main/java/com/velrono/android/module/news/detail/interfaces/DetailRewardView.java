package com.velrono.android.module.news.detail.interfaces;

public interface DetailRewardView {

    /**
     * 刷新倒计时时间
     *
     * @param time 倒计时总时间
     */
    void updateTime(long currentTime, long time);

    /**
     * 添加金币
     *
     * @param coins
     * @param resetProgress
     */
    void playCoinsAddedAnimation(int coins, boolean resetProgress);

    /**
     * 奖励添加失败动画
     *
     * @param resetProgress
     */
    void playCoinsAddedFailedAnimation(boolean resetProgress);

}
