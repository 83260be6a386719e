/*
 * Stand-in for the TT (Pangle) ad SDK, com.bytedance.sdk.openadsdk (not served by any registry).
 * Written from the app's callers.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A made reward video. showRewardVideoAd puts a full-screen view ("激励视频", a close control and,
 * if asked, a download bar) over the activity's content, then reports on the main looper:
 * onAdShow (+SHOW_DELAY_MS), onVideoComplete (+PLAY_MS), onRewardVerify(true, 1, "金币", 0, "")
 * (+STEP_MS), then removes the view and reports onAdClose (+STEP_MS).
 * The close control before the video completed reports onSkippedVideo, then closes (no reward);
 * after it completed it reports the steps still due at once, then closes.
 * The download bar reports onAdVideoBarClick.
 */
final class RewardVideoAdImpl implements TTRewardVideoAd {

    static final long SHOW_DELAY_MS = 100;
    static final long PLAY_MS = 1000;
    static final long STEP_MS = 300;

    private static final int REWARD_AMOUNT = 1;
    private static final String REWARD_NAME = "金币";

    private static final int STEP_SHOW = 0;
    private static final int STEP_COMPLETE = 1;
    private static final int STEP_VERIFY = 2;
    private static final int STEP_CLOSE = 3;
    private static final int STEP_DONE = 4;

    private final AdContent mContent;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mStepRunnable = this::runStep;
    private boolean mShowDownLoadBar;
    private RewardAdInteractionListener mListener;
    private View mRewardView;
    private boolean mShown;
    private int mNextStep = STEP_SHOW;

    RewardVideoAdImpl(AdContent content) {
        mContent = content;
    }

    @Override
    public void setShowDownLoadBar(boolean show) {
        mShowDownLoadBar = show;
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * An ad plays once; later calls do nothing.
     */
    @Override
    public void showRewardVideoAd(Activity activity) {
        if (mShown) {
            return;
        }
        mShown = true;
        // Nothing is played: this stub lays a plain full-screen view over the activity's content
        // view and drives the callbacks by timers, whereas the real SDK opens its own activity and
        // plays the downloaded video.
        ViewGroup parent = activity.findViewById(android.R.id.content);
        if (parent == null) {
            parent = (ViewGroup) activity.getWindow().getDecorView();
        }
        mRewardView = buildView(activity);
        parent.addView(mRewardView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mHandler.postDelayed(mStepRunnable, SHOW_DELAY_MS);
    }

    private View buildView(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(0xFF000000);
        // 挡住下面的页面
        root.setClickable(true);

        TextView label = new TextView(activity);
        label.setText("激励视频");
        label.setTextColor(0xFFFFFFFF);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        root.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(0xFFFFFFFF);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = AdContent.dp(activity, 12);
        close.setPadding(padding, padding, padding, padding);
        close.setOnClickListener(v -> onCloseClicked());
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        if (mShowDownLoadBar) {
            TextView bar = new TextView(activity);
            bar.setText(mContent.getTitle() + "  " + mContent.getButtonText());
            bar.setTextColor(0xFFFFFFFF);
            bar.setBackgroundColor(0xFF1E88E5);
            bar.setPadding(padding, padding, padding, padding);
            bar.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onAdVideoBarClick();
                }
            });
            root.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        return root;
    }

    private void runStep() {
        doStep(mNextStep);
        if (mNextStep == STEP_COMPLETE) {
            mHandler.postDelayed(mStepRunnable, PLAY_MS);
        } else if (mNextStep < STEP_DONE) {
            mHandler.postDelayed(mStepRunnable, STEP_MS);
        }
    }

    /**
     * No step reports onVideoError, so playback never fails in this stub, unlike the real SDK.
     */
    private void doStep(int step) {
        mNextStep = step + 1;
        RewardAdInteractionListener listener = mListener;
        switch (step) {
            case STEP_SHOW:
                if (listener != null) {
                    listener.onAdShow();
                }
                break;
            case STEP_COMPLETE:
                if (listener != null) {
                    listener.onVideoComplete();
                }
                break;
            case STEP_VERIFY:
                if (listener != null) {
                    // Always verified with amount 1 and a fixed name here; the real SDK reports
                    // the reward name and amount set on the ad slot.
                    listener.onRewardVerify(true, REWARD_AMOUNT, REWARD_NAME, 0, "");
                }
                break;
            case STEP_CLOSE:
                removeView();
                if (listener != null) {
                    listener.onAdClose();
                }
                break;
            default:
        }
    }

    private void onCloseClicked() {
        if (mNextStep >= STEP_DONE) {
            return;
        }
        mHandler.removeCallbacks(mStepRunnable);
        if (mNextStep <= STEP_COMPLETE) {
            // 视频没看完：跳过，不发奖励
            if (mListener != null) {
                mListener.onSkippedVideo();
            }
            doStep(STEP_CLOSE);
        } else {
            while (mNextStep < STEP_DONE) {
                doStep(mNextStep);
            }
        }
    }

    private void removeView() {
        if (mRewardView != null && mRewardView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRewardView.getParent()).removeView(mRewardView);
        }
        mRewardView = null;
    }
}
