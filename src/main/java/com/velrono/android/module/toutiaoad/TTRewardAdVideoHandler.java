/*
 * Races one SDK reward-video load against a timeout posted on a Handler, and whichever settles
 * first decides the result. A timeout reports failure and suppresses the later load outcome, while
 * an ad that arrives in time is shown. While it shows, close, play error and reward verification
 * become RewardCallback onSuccess or onFailure calls, and each stage is logged through
 * RewardVideoRecorder.
 */
package com.velrono.android.module.toutiaoad;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.controller.RewardController;
import com.velrono.android.basicarc.controller.RewardVideoRecorder;
import com.velrono.android.basicarc.util.Utils;

/**
 * Loads a reward video and shows it once it arrives. mIsOutTime and mRewardVerifyState are never
 * cleared, so they carry over if one instance loads more than once.
 */
public class TTRewardAdVideoHandler implements RewardController.RewardAdVideoHandler {
    /**
     * Bound to the Looper of the thread that constructs this handler, so the timeout runnable runs
     * there. removeCallbacksAndMessages(null) below drops every pending post on it, not just the
     * timeout.
     */
    private Handler mHandler = new Handler();
    private boolean mIsOutTime = false;
    /**
     * 0 means no verify result yet, 1 means verified and 2 means rejected. onAdClose reports a
     * close failure only while this is 0, so closing after a verify result adds no second
     * callback.
     */
    private int mRewardVerifyState = 0;

    @Override
    public void loadAd(final Activity activity, @NonNull String codeId, final int timeoutInMillis, @NonNull final RewardController.RewardCallback callback) {
        TTAdNative adNative = TTAdManagerHolder.get().createAdNative(activity.getApplicationContext());
        // Stays empty unless the user's OAuth is valid, in which case it is the auth id as a
        // string. The same value is both logged and set on the slot.
        String userId = "";
        if (Utils.isUserOAuthValid()) {
            userId = VelronoApplication.userAuthdata.id + "";
        }
        RewardVideoRecorder.recordLoginStateEvent(activity, userId, RewardController.TT_REWARD_VIDEO);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(1080, 1920)
                .setUserID(userId)
                .setOrientation(1)
                .build();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                callback.onFailure(RewardController.RESULT_STATUS_REQUEST_OUT_TIME,
                        RewardController.RESULT_MSG_REQUEST_OUT_TIME, RewardController.ERROR_CODE_NONE, "");
                mIsOutTime = true;

                RewardVideoRecorder.recordTimeoutEvent(activity, RewardController.TT_REWARD_VIDEO);
            }
        };

        // Posted before the load starts, so an SDK that never calls back still produces a timeout
        // failure after timeoutInMillis milliseconds.
        mHandler.postDelayed(runnable, timeoutInMillis);

        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Cancels the pending timeout. The failure callback is skipped if the timeout
                // already reported, but the SDK error is logged in both cases.
                mHandler.removeCallbacksAndMessages(null);
                if (!mIsOutTime) {
                    callback.onFailure(RewardController.RESULT_STATUS_DOWNLOAD_AD_ERR,
                            RewardController.RESULT_MSG_DOWNLOAD_AD_ERR, code, message);
                }
                RewardVideoRecorder.recordLoadTTAdError(activity, code, message);
            }

            @Override
            public void onRewardVideoCached() {
                // Only stops the timeout; showing is driven by onRewardVideoAdLoad alone.
                mHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Success is logged before the timeout check, so an ad that arrives late is logged
                // both as loaded and as loaded-after-timeout, and it is never shown.
                RewardVideoRecorder.recordLoadAdSuccess(activity, RewardController.TT_REWARD_VIDEO);
                mHandler.removeCallbacksAndMessages(null);
                if (!mIsOutTime) {
                    showAd(ad, activity, callback);
                } else {
                    RewardVideoRecorder.recordLoadAdSuccessButTimeout(activity, RewardController.TT_REWARD_VIDEO);
                }
            }
        });
    }

    private void showAd(TTRewardVideoAd rewardVideoAd, final Activity activity, final RewardController.RewardCallback callback) {
        // The listener is set before showRewardVideoAd, so the close and verify callbacks below
        // are in place when playback begins.
        rewardVideoAd.setShowDownLoadBar(false);
        rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdVideoBarClick() {
            }

            @Override
            public void onAdClose() {
                if (mRewardVerifyState == 0) {
                    callback.onFailure(RewardController.RESULT_STATUS_REWARD_FAIL, RewardController.RESULT_MSG_REWARD_FAIL,
                            RewardController.ERROR_CODE_CLOSE, RewardController.ERROR_MSG_CLOSE);
                }
            }

            @Override
            public void onVideoComplete() {
                RewardVideoRecorder.recordPlayCompletionEvent(activity, RewardController.TT_REWARD_VIDEO);
            }

            @Override
            public void onVideoError() {
                // Reports a video-error failure without looking at mRewardVerifyState, then logs
                // it.
                callback.onFailure(RewardController.RESULT_STATUS_VIDEO_ERR, RewardController.RESULT_MSG_VIDEO_ERR,
                        RewardController.ERROR_CODE_NONE, "");
                RewardVideoRecorder.recordPlayErrorEvent(activity, RewardController.TT_REWARD_VIDEO);
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                // A passed verify calls onSuccess with the SDK's reward amount and name. A failed
                // one passes the SDK's own code and msg to onFailure.
                if (rewardVerify) {
                    mRewardVerifyState = 1;
                    callback.onSuccess(rewardAmount, rewardName);
                    RewardVideoRecorder.recordVerifyResultSuccess(activity, RewardController.TT_REWARD_VIDEO);
                } else {
                    mRewardVerifyState = 2;
                    callback.onFailure(RewardController.RESULT_STATUS_REWARD_FAIL,
                            RewardController.RESULT_MSG_REWARD_FAIL, code, msg);
                    RewardVideoRecorder.recordVerifyResultFail(activity, RewardController.TT_REWARD_VIDEO);
                }
            }

            @Override
            public void onSkippedVideo() {
            }
        });
        rewardVideoAd.showRewardVideoAd(activity);
    }
}
