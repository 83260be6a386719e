/*
 * Stand-in for the Baidu Mobads SDK, com.baidu.mobads (not served by any registry).
 * Written from the app's callers; no network.
 */
package com.baidu.mobads.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A reward video for one ad place. All callbacks arrive on the main looper:
 * - load(): posts onVideoDownloadSuccess; isReady() is true from then until show().
 * - show(): puts a full-screen view ("激励视频" and a close control) over the activity's content,
 *   then reports onAdShow (+SHOW_DELAY_MS), playCompletion (+PLAY_MS), then removes the view and
 *   reports onAdClose(1.0f) (+CLOSE_DELAY_MS). The close control before completion removes the view
 *   and reports onAdClose(share of the video played), without playCompletion. A tap on the video
 *   reports onAdClick.
 */
public class RewardVideoAd {

    static final long SHOW_DELAY_MS = 100;
    static final long PLAY_MS = 1000;
    static final long CLOSE_DELAY_MS = 300;

    private final Activity mActivity;
    private final RewardVideoAdListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mReady;
    private View mVideoView;
    private long mPlayStartTime;
    private boolean mCompleted;

    public RewardVideoAd(Activity activity, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
        mActivity = activity;
        mListener = listener;
    }

    public void load() {
        mHandler.post(() -> {
            mReady = true;
            mListener.onVideoDownloadSuccess();
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void show() {
        if (!mReady) {
            return;
        }
        mReady = false;
        ViewGroup parent = mActivity.findViewById(android.R.id.content);
        if (parent == null) {
            parent = (ViewGroup) mActivity.getWindow().getDecorView();
        }
        mVideoView = buildView();
        parent.addView(mVideoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mHandler.postDelayed(() -> {
            mPlayStartTime = SystemClock.uptimeMillis();
            mListener.onAdShow();
            mHandler.postDelayed(() -> {
                mCompleted = true;
                mListener.playCompletion();
                mHandler.postDelayed(() -> close(1.0f), CLOSE_DELAY_MS);
            }, PLAY_MS);
        }, SHOW_DELAY_MS);
    }

    private View buildView() {
        FrameLayout root = new FrameLayout(mActivity);
        root.setBackgroundColor(0xFF000000);
        root.setOnClickListener(v -> mListener.onAdClick());

        TextView label = new TextView(mActivity);
        label.setText("激励视频");
        label.setTextColor(0xFFFFFFFF);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        root.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView close = new TextView(mActivity);
        close.setText("关闭");
        close.setTextColor(0xFFFFFFFF);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) (12 * mActivity.getResources().getDisplayMetrics().density + 0.5f);
        close.setPadding(padding, padding, padding, padding);
        close.setOnClickListener(v -> onCloseClicked());
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return root;
    }

    private void onCloseClicked() {
        if (mVideoView == null) {
            return;
        }
        mHandler.removeCallbacksAndMessages(null);
        float playScale = 1.0f;
        if (!mCompleted) {
            long played = mPlayStartTime == 0 ? 0 : SystemClock.uptimeMillis() - mPlayStartTime;
            playScale = Math.min(1.0f, played / (float) PLAY_MS);
        }
        close(playScale);
    }

    private void close(float playScale) {
        if (mVideoView != null && mVideoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mVideoView.getParent()).removeView(mVideoView);
        }
        mVideoView = null;
        mListener.onAdClose(playScale);
    }

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();
    }
}
