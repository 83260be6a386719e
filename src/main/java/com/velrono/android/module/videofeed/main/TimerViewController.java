/*
 * Owns one VideoFeedTimer for the item bound by setCurrentTimerConfig. It starts that timer only
 * when the bound config is also the one set as playing and the reward limit is above zero.
 * setConfig supplies the round length and reward numbers. Each tick is folded into a position
 * within the round, written back to the bound config as used time and forwarded to ITimerListener,
 * and the bound source is passed on clock and finish.
 */
package com.velrono.android.module.videofeed.main;

import android.support.annotation.NonNull;

import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.module.videofeed.main.interfaces.ITimerConfig;
import com.velrono.android.module.videofeed.main.model.bean.VideoFeedLayoutResponseBean;
import com.velrono.android.module.videofeed.main.model.bean.VideoFeedRewards;
import com.velrono.android.module.videofeed.main.view.VideoFeedTimer;

/**
 * 这里主要做计时器的启动、暂停等逻辑
 */
public class TimerViewController<T> implements VideoFeedTimer.OnTimeEventListener {
    private static final long TIMER_UPDATE_INTERVAL = 16;

    private VideoFeedTimer mTimer;
    private int mRewardLimit;

    private boolean isRunning = false;
    /**
     * Used time read from the config when the timer was built; each tick adds it as an offset.
     */
    private long mUsedTime;
    /**
     * Position inside the current round, from 0 up to mTotalTime.
     */
    private long mRealUsedTime;
    private long mTotalTime;
    private int mRewardCount;
    private SuperfanActionBean mAction;

    private T mTimerBean;
    private ITimerListener<T> mTimerListener;
    private ITimerConfig mTimerConfig;
    private ITimerConfig mNowPlayingTimerConfig;

    public interface ITimerListener<T> {
        void onTick(long usedTime, long totalTime);

        boolean onClock(T source);

        void onFinished(T source);
    }

    public void setConfig(VideoFeedLayoutResponseBean data) {
        if (data != null && data.getRewards() != null) {
            VideoFeedRewards rewards = data.getRewards();
            mRewardLimit = rewards.getRewardLimit();
            // The timer value is multiplied by 1000, so 30 gives a round of 30000.
            mTotalTime = rewards.getTimer() * 1000;
            mRewardCount = rewards.getRewards();
            mAction = data.getActionBean();
        }
    }

    /**
     * 设置当前计时器配置，并销毁已有的timer
     */
    public void setCurrentTimerConfig(ITimerConfig timerConfig, T source) {
        mTimerConfig = timerConfig;
        mTimerBean = source;
        // The old timer is torn down, but no new one is made here; tryToStartTimer builds it.
        destroy();
    }

    /**
     * 当前页面上播放的提供计时器配置的对象
     */
    public void setPlayingTimerConfig(@NonNull ITimerConfig nowPlayingTimerConfig) {
        mNowPlayingTimerConfig = nowPlayingTimerConfig;
    }

    public void setTimerListener(ITimerListener listener) {
        mTimerListener = listener;
    }

    public void updateVideoUsedTime(long currTimeInMills) {
        if (mTimerConfig == null) {
            return;
        }
        mTimerConfig.setUsedTime(currTimeInMills);
    }

    private void createTimer(@NonNull ITimerConfig timerConfig) {
        int timerCount = timerConfig.getTimerCount();
        long usedTime = timerConfig.getUsedTime();

        // A count of zero or less removes any timer. Otherwise the span is one round per count;
        // for example, 30000 times 3 gives 90000, starting from the stored used time. A span of
        // zero or less, as when setConfig never ran, returns early and leaves the current timer
        // alone.
        if (timerCount <= 0) {
            if (mTimer != null) {
                mTimer.destroy();
                mTimer = null;
            }
            return;
        }

        mUsedTime = usedTime;
        long remainTime = mTotalTime * timerCount;
        if (remainTime <= 0) {
            return;
        }
        // An earlier timer for the same config is dropped before it is replaced.
        destroy();
        mTimer = new VideoFeedTimer(remainTime, usedTime, mTotalTime, TIMER_UPDATE_INTERVAL);
        mTimer.setListener(this);
    }

    public boolean tryToStartTimer() {
        // Compares config objects by identity. A config that is verifying gets a fresh timer that
        // is not started, and false is returned.
        if (mNowPlayingTimerConfig == mTimerConfig && !isRunning && canReward()) {
            createTimer(mTimerConfig);
            if (!mTimerConfig.isVerifying()) {
                startTimer();
                return true;
            }
        }
        return false;
    }

    public void startTimer() {
        if (mTimer == null || mTimer.isFinished() || isRunning) {
            return;
        }
        mTimer.start();
        isRunning = true;
    }

    public void pauseTimer() {
        // Keeps mTimer, so a later startTimer resumes the same timer.
        if (mTimer != null) {
            mTimer.pause();
            isRunning = false;
        }
    }

    public void destroy() {
        if (mTimer != null) {
            isRunning = false;
            // The listener is cleared first, so the timer being destroyed can no longer call back
            // into this controller.
            mTimer.setListener(null);
            mTimer.destroy();
            mTimer = null;
        }
    }

    public boolean canReward() {
        return mRewardLimit > 0;
    }

    public void setRewardLimit(int rewardLimit) {
        mRewardLimit = rewardLimit;
    }

    public long getTotalTime() {
        return mTotalTime;
    }

    public int getRewardCount() {
        return mRewardCount;
    }

    public SuperfanActionBean getAction() {
        return mAction;
    }

    @Override
    public void onTick(long currentTime) {
        if (mTimerConfig == null) {
            return;
        }
        // Wraps the offset tick into one round: used 25000 plus tick 10000 with a 30000 round
        // gives 5000. A zero round gives 0 instead of a modulo by zero, which would throw.
        mRealUsedTime = mTotalTime > 0 ? ((mUsedTime + currentTime) % mTotalTime) : 0;

        updateVideoUsedTime(mRealUsedTime);

        if (mTimerListener != null) {
            mTimerListener.onTick(mRealUsedTime, mTotalTime);
        }
    }

    @Override
    public boolean onClock() {
        if (mTimerConfig != null) {
            //重置已用时间
            mTimerConfig.setUsedTime(0);
        }
        if (mTimerListener != null) {
            return mTimerListener.onClock(mTimerBean);
        }
        return false;
    }

    @Override
    public void onFinished() {
        // Ignored once destroy has cleared mTimer. Otherwise the round reads as full and the
        // stored used time restarts at 0.
        if (mTimerConfig == null || mTimer == null) {
            return;
        }
        mRealUsedTime = mTotalTime;
        mTimerConfig.setUsedTime(0);
        isRunning = false;
        if (mTimerListener != null) {
            mTimerListener.onFinished(mTimerBean);
        }
    }

    public long getRealUsedTime() {
        return mRealUsedTime;
    }

    public ITimerConfig getTimerConfig() {
        return mTimerConfig;
    }
}
