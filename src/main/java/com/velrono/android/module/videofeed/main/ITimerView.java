package com.velrono.android.module.videofeed.main;

import android.view.View;

/**
 * The timer progress bar. setProgress jumps without animation, while reset animates.
 */
public interface ITimerView {
    /**
     * 更新进度，不需要动画
     *
     * @param seconds  从头播放计时到现在的秒
     * @param duration 进度条总时长（秒）
     */
    void setProgress(float seconds, int duration);

    /**
     * 重置进度条，与setProgress不同点是需要动画
     */
    void reset(int ownedCoinCount);

    /**
     * 进度条完成要做的处理
     */
    void showFinishedTimer();

    /**
     * 领取成功后要做的处理
     */
    void onNextRoundStart();

    void setOnClickListener(View.OnClickListener onClickListener);

    //领取中去掉proress View的不影响后续计时器重启
    void showVerifying(int ownedCoinCount);

    //在领取成功的情况下才会显示哦
    void playCoinsAddedAnimation(int addedCoins, int ownedCount, boolean showOwnedCount, boolean showUpIcon);

    //领取失败
    void playCoinsAddedFailedAnimation();
}
