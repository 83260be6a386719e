/*
 * Fires a one-shot main-thread callback at a fixed offset after the coming local midnight. start
 * arms a single delayed message and ignores repeat calls until the message fires or stop clears
 * it. The handler resets the started flag before calling the listener, so the listener may call
 * start again to schedule the next day.
 */
package com.velrono.android.module.news.main.ui.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Calendar;

public class NewsMainTimedRefreshController {

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            mHasStarted = false;
            if (mListener != null) {
                mListener.onTime();
            }
        }
    };

    private boolean mHasStarted = false;

    private OnTimeEventListener mListener;

    public void start(float time) {
        if (mHasStarted) {
            return;
        }

        mHasStarted = true;
        long delay = calculateExactDelay(time);
        mHandler.sendEmptyMessageDelayed(0, delay);
    }

    /**
     * Returns the delay to tomorrow's midnight plus time seconds. At 22:00 with time 1800, the
     * target is 00:30 the next day, so the delay is 2.5 h, or 9,000,000 ms.
     */
    private long calculateExactDelay(float time) {
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MILLISECOND, (int) (time * 1000));
        return calendar.getTimeInMillis() - now;
    }


    public void setListener(OnTimeEventListener listener) {
        mListener = listener;
    }

    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
        mHasStarted = false;
    }

    public interface OnTimeEventListener {
        void onTime();
    }
}
