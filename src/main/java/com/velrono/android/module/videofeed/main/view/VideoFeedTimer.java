/*
 * Counts elapsed time on the main thread by reposting a runnable every update interval, reporting
 * each tick and finishing once the total is reached. The four-argument constructor also sets clock
 * marks at multiples of an interval. When a tick reaches a mark, the listener's onClock decides
 * whether counting goes on by itself or waits for another start call. pause and destroy drop all
 * pending posts without resetting the elapsed time, so start resumes where counting stopped.
 */
package com.velrono.android.module.videofeed.main.view;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class VideoFeedTimer {

    private final long mTotalTime;
    private final long mUpdateInterval;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mFinished;

    private long mCurrentTime;

    private OnTimeEventListener mListener;

    private long mTimeOffset;
    private ArrayList<Long> mClocks = new ArrayList<>();

    public VideoFeedTimer(long totalTime, long updateInterval) {
        mTotalTime = totalTime;
        mUpdateInterval = updateInterval;
        mFinished = false;
    }

    public VideoFeedTimer(long totalTime, long timeOffset, long timeInterval, long updateInterval) {
        mTimeOffset = timeOffset;
        // Only the remaining time is counted: a total of 30000 with offset 10000 leaves 20000.
        // Clock marks stay in absolute time, and handleClock adds the offset back before
        // comparing.
        mTotalTime = totalTime - timeOffset;
        mUpdateInterval = updateInterval;
        mFinished = false;

        initClocks(totalTime, timeOffset, timeInterval);
    }

    public void start() {
        // Once finished, start does nothing, and nothing in this class clears the flag.
        if (mFinished) {
            return;
        }
        if (mListener != null) {
            // Reports the kept time, so resuming after pause or a clock mark goes on from it.
            mListener.onTick(mCurrentTime);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCurrentTime += mUpdateInterval;
                mCurrentTime = Math.min(mCurrentTime, mTotalTime);
                // The min above makes the last step land exactly on the total; on that step
                // onFinished is called in place of onTick.
                if (mCurrentTime >= mTotalTime) {
                    mFinished = true;
                    if (mListener != null) {
                        mListener.onFinished();
                    }
                } else {
                    if (handleClock(this, mCurrentTime)) {
                        return;
                    }

                    if (mListener != null) {
                        mListener.onTick(mCurrentTime);
                    }
                    mHandler.postDelayed(this, mUpdateInterval);
                }
            }
        }, mUpdateInterval);
    }

    public boolean handleClock(Runnable r, long currentTime) {
        // Only the earliest mark is checked, so at most one mark is handled per tick, and it is
        // removed whether or not counting continues.
        if (mClocks.size() > 0 && mClocks.get(0) <= currentTime + mTimeOffset) {
            mClocks.remove(0);
            // With no listener, or when onClock returns false, the loop reposts itself; when it
            // returns true, counting waits until start is called again.
            if (mListener == null ? true : !mListener.onClock()) {
                mHandler.postDelayed(r, mUpdateInterval);
            }
            return true;
        }
        return false;
    }

    public void pause() {
        mHandler.removeCallbacksAndMessages(null);
    }


    public boolean isFinished() {
        return mFinished;
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public interface OnTimeEventListener {
        void onTick(long currentTime);
        // 返回 true 则不会自动开始下一次循环，否则始终定时器
        boolean onClock();
        void onFinished();
    }

    public void setListener(OnTimeEventListener listener) {
        mListener = listener;
    }

    public long getTotalTime() {
        return mTotalTime;
    }

    private void initClocks(long totalTime, long timeOffset, long timeInterval) {
        // timeInterval must be non-zero. Example: total 30000, interval 10000 and offset 5000 give
        // marks 10000 and 20000; 30000 is left out because it equals the total.
        for (int i = 1; i <= totalTime / timeInterval; ++i) {
            long time = i * timeInterval;
            if (time != totalTime && time > timeOffset) {
                mClocks.add(time);
            }
        }
    }
}
