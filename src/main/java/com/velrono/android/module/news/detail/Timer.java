/*
 * Counts elapsed time upward from a start value to a fixed total on the main thread, reporting
 * each step through OnTimeEventListener. start() or resume() posts a self-reposting Runnable on a
 * main-looper Handler that adds one interval per run, and pause() and destroy() drop every pending
 * post. mPaused and mFinished are shared by all entry points: once finished, start() does nothing,
 * and start() while paused keeps the current progress instead of resetting it.
 */
package com.velrono.android.module.news.detail;

import android.os.Handler;
import android.os.Looper;

/**
 * 倒计时器
 */
public class Timer {

    /**
     * Bound to the main looper, so onTick and onFinished run on the UI thread; the handler is
     * private, so clearing all its callbacks affects only this timer.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mPaused;
    private boolean mFinished;
    private long mCurrentTime;
    private final long mTotalTime;
    private final long mUpdateInterval;

    private OnTimeEventListener mListener;

    /**
     * 构造函数
     *
     * @param totalTime      总时长（每次隔updateInterval 时间产生回调）
     * @param updateInterval 每次更新间隔
     */
    public Timer(long totalTime, long updateInterval) {
        mTotalTime = totalTime;
        mUpdateInterval = updateInterval;
        mFinished = false;
    }

    /**
     * 开始倒计时,默认从0开始
     */
    public void start() {
        start(0);
    }

    /**
     * 开始倒计时
     *
     * @param startTime 开始时间
     */
    public void start(long startTime) {
        if (mFinished) {
            return;
        }
        // Only a fresh start takes startTime. While paused, the accumulated mCurrentTime is kept,
        // so start() then acts as a resume. A positive start value is reported at once, e.g.
        // start(3000) calls onTick(3000) immediately.
        if (!mPaused) {
            mCurrentTime = startTime;
            if (mCurrentTime > 0 && mListener != null) {
                mListener.onTick(mCurrentTime);
            }
        }
        mPaused = false;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCurrentTime += mUpdateInterval;
                // Clamped so the last step never overshoots: with total 2500 and interval 1000 the
                // ticks are 1000 and 2000, then 3000 becomes 2500 and onFinished fires with no
                // tick for 2500.
                mCurrentTime = Math.min(mCurrentTime, mTotalTime);
                if (mCurrentTime >= mTotalTime) {
                    mFinished = true;
                    if (mListener != null) {
                        mListener.onFinished();
                    }
                } else {
                    if (mListener != null) {
                        mListener.onTick(mCurrentTime);
                    }
                    mHandler.postDelayed(this, mUpdateInterval);
                }
            }
        }, mUpdateInterval);
    }

    /**
     * 恢复倒计时
     */
    public void resume() {
        if (mPaused) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCurrentTime += mUpdateInterval;
                    mCurrentTime = Math.min(mCurrentTime, mTotalTime);
                    if (mCurrentTime >= mTotalTime) {
                        mFinished = true;
                        if (mListener != null) {
                            mListener.onFinished();
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onTick(mCurrentTime);
                        }
                        mHandler.postDelayed(this, mUpdateInterval);
                    }
                }
            }, mUpdateInterval);
            mPaused = false;
        }
    }

    /**
     * 暂停倒计时
     */
    public void pause() {
        if (mPaused) {
            return;
        }
        mPaused = true;
        // Removes every pending step, so progress stays at the last reported value until resume()
        // or start() posts again.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 当前是否是暂停状态
     *
     * @return Boolean
     */
    public boolean isPaused() {
        return mPaused;
    }

    /**
     * 时间是否结束了
     *
     * @return Boolean
     */
    public boolean isFinished() {
        return mFinished;
    }

    /**
     * 销毁Timer
     */
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setListener(OnTimeEventListener listener) {
        mListener = listener;
    }

    public long getTotalTime() {
        return mTotalTime;
    }

    public interface OnTimeEventListener {

        void onTick(long time);

        void onFinished();

    }

}
