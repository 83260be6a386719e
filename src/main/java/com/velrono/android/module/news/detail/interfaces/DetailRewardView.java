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
     * @param animate
     */
    void playCoinsAddedAnimation(int coins, boolean animate);

    /**
     * 奖励添加失败动画
     *
     * @param animate
     */
    void playCoinsAddedFailedAnimation(boolean animate);

}
