/*
 * Shows a timed tip in a bound TextView and hides it after a delay on the main thread. Each tip
 * carries a type. While a tip is showing, a new tip of the same type replaces it and restarts its
 * timer, and a tip of another type is dropped. bindView must be called before showTip or
 * dismissTip, and the view's background must be a GradientDrawable or null for the cast in
 * showTip.
 */
package com.velrono.android.module.news.main.ui.controller;

import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.view.View;
import android.widget.TextView;

public class NewsMainTipController {

    public static final int TYPE_NONE = -1;
    public static final int TYPE_MAIN = 0;
    public static final int TYPE_LIST = 1;

    private TextView mTip;

    private boolean mIsShowing;

    private int mType = TYPE_NONE;


    private final int DISMISS_TIP = 0;

    private final long DEFAULT_TIMER = 2_000;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DISMISS_TIP) {
                dismissTip();
            }
        }
    };

    public void bindView(TextView tip) {
        mTip = tip;
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    private void setShowing(boolean showing) {
        mIsShowing = showing;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public void showTip(int type, String tipText, float timer, @ColorInt int backgroundColor,
            @ColorInt int textColor) {

        if (isShowing()) {
            if (getType() == type) {
                updateTip(type, tipText, timer, backgroundColor, textColor);
            }

            return;
        }

        setType(type);
        setShowing(true);

        GradientDrawable background = (GradientDrawable) mTip.getBackground();
        if (background != null) {
            background.setColor(backgroundColor);
        }

        mTip.setTextColor(textColor);
        mTip.setText(tipText);
        mTip.setVisibility(View.VISIBLE);

        // timer is in seconds, so 1.5 gives 1500 ms; zero or a negative value falls back to 2000
        // ms.
        long time = timer <= 0 ? DEFAULT_TIMER : (long) (timer * 1000);
        mHandler.sendEmptyMessageDelayed(DISMISS_TIP, time);
    }

    private void updateTip(int type, String tipText, float timer, @ColorInt int backgroundColor,
            @ColorInt int textColor) {
        // Clearing the pending dismiss and the showing state first lets the recursive showTip pass
        // its guard and arm a fresh timer for the new text.
        mHandler.removeCallbacksAndMessages(null);
        setType(TYPE_NONE);
        setShowing(false);
        showTip(type, tipText, timer, backgroundColor, textColor);
    }

    public void dismissTip() {
        // A manual dismiss also drops the pending auto-dismiss, so it cannot cut a later tip short.
        mHandler.removeMessages(DISMISS_TIP);
        mTip.setVisibility(View.GONE);
        setShowing(false);
        setType(TYPE_NONE);
    }

    /**
     * Only cancels pending messages; the tip keeps whatever visibility it had.
     */
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
