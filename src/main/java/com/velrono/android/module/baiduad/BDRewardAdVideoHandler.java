/*
 * Loads a rewarded video through the SDK's RewardVideoAd, shows it once its video is downloaded,
 * and races the load against a timeout. loadAd posts a timeout runnable, records the user's login
 * state, then creates and loads the ad. The download-success, download-failure and ad-failure
 * listener methods each clear the pending timeout, and they report through the callback only if
 * mIsOutTime shows the timeout has not fired. playCompletion reports success. SDK setup is guarded
 * by the static isInit flag, while each instance keeps its own handler, ad and timeout flag.
 */
package com.velrono.android.module.baiduad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.mobads.BaiduManager;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.controller.RewardController;
import com.velrono.android.basicarc.controller.RewardVideoRecorder;
import com.velrono.android.basicarc.util.Utils;

public class BDRewardAdVideoHandler implements RewardController.RewardAdVideoHandler {

    public static final String DEFAULT_SLOT_ID = "6554094";

    private static final String REWARD_NAME = "rewardName";
    private static final int REWARD_ADMOUNT = 1;

    private static boolean isInit;

    public RewardVideoAd mRewardVideoAd;
    private static final int DOWNLOAD_VIDEO_FAILED_CODE = -1;

    /**
     * new Handler() binds to the constructing thread's looper, so the timeout runs there, and that
     * thread must have a looper.
     */
    private Handler mHandler = new Handler();
    /**
     * Set only by the timeout runnable and never reset here; once it is set, later download or
     * failure events are recorded but not reported.
     */
    private boolean mIsOutTime = false;

    public BDRewardAdVideoHandler(Context context) {
        if (!isInit) {
            BaiduManager.init(context);
            isInit = true;
        }
    }

    @Override
    public void loadAd(Activity context, @NonNull String slotId, int timeout, @NonNull RewardController.RewardCallback callback) {
        Runnable timeOutRunnable = new Runnable() {
            @Override
            public void run() {
                // The timeout reports status 8 with an empty detail, then sets the flag that
                // silences later reports.
                callback.onFailure(RewardController.RESULT_STATUS_REQUEST_OUT_TIME,
                        RewardController.RESULT_MSG_REQUEST_OUT_TIME, RewardController.ERROR_CODE_NONE, "");
                mIsOutTime = true;
                RewardVideoRecorder.recordTimeoutEvent(context, RewardController.BD_REWARD_VIDEO);
            }
        };
        // timeout is in milliseconds; for example, 5000 fires five seconds after loadAd unless a
        // download or failure event removes it first.
        mHandler.postDelayed(timeOutRunnable, timeout);
        String userId = "";
        if (Utils.isUserOAuthValid()) {
            // Appending to "" makes the id a string; userState becomes "1" when the resulting id
            // is non-empty, otherwise "0".
            userId = userId + VelronoApplication.userAuthdata.id;
        }
        String userState = TextUtils.isEmpty(userId) ? "0" : "1";
        RewardVideoRecorder.recordLoginStateEvent(context, userState, RewardController.BD_REWARD_VIDEO);
        mRewardVideoAd = new RewardVideoAd(context, slotId, new RewardVideoAd.RewardVideoAdListener() {

            @Override
            public void playCompletion() {
                RewardVideoRecorder.recordVerifyResultSuccess(context, RewardController.BD_REWARD_VIDEO);
                RewardVideoRecorder.recordPlayCompletionEvent(context, RewardController.BD_REWARD_VIDEO);
                //成功回调
                callback.onSuccess(RewardController.RESULT_STATUS_COMPLETE, REWARD_NAME);
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdFailed(String s) {
                // Passing null removes every runnable and message on this handler, including the
                // timeout.
                mHandler.removeCallbacksAndMessages(null);
                if (!mIsOutTime) {
                    callback.onFailure(RewardController.RESULT_STATUS_VIDEO_ERR,
                            RewardController.RESULT_MSG_VIDEO_ERR, RewardController.ERROR_CODE_NONE, s);
                }
                // Recorded whether or not the failure was reported, so late failures after a
                // timeout still show up.
                RewardVideoRecorder.recordPlayErrorEvent(context, RewardController.BD_REWARD_VIDEO);
            }

            @Override
            public void onVideoDownloadSuccess() {
                RewardVideoRecorder.recordLoadAdSuccess(context, RewardController.BD_REWARD_VIDEO);
                mHandler.removeCallbacksAndMessages(null);
                // Worked case: with timeout 5000 and the download finishing at 6000 ms, the
                // runnable has already reported a timeout, so the ad is not shown and only the
                // late success is recorded.
                if (!mIsOutTime) {
                    // The ad is shown only when it reports ready. Otherwise the case is recorded
                    // and the callback gets a video failure.
                    if (mRewardVideoAd != null && mRewardVideoAd.isReady()) {
                        mRewardVideoAd.show();
                    } else {
                        RewardVideoRecorder.recordBDAdNotReady(context);
                        callback.onFailure(RewardController.RESULT_STATUS_VIDEO_ERR,
                                RewardController.RESULT_MSG_VIDEO_ERR, RewardController.ERROR_CODE_NONE, "");
                    }
                } else {
                    RewardVideoRecorder.recordLoadAdSuccessButTimeout(context, RewardController.BD_REWARD_VIDEO);
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                mHandler.removeCallbacksAndMessages(null);
                if (!mIsOutTime) {
                    // -1 fills the errorCode slot here, while the other failures in this class
                    // pass ERROR_CODE_NONE.
                    callback.onFailure(RewardController.RESULT_STATUS_DOWNLOAD_AD_ERR,
                            RewardController.RESULT_MSG_DOWNLOAD_AD_ERR, DOWNLOAD_VIDEO_FAILED_CODE, "");
                }
                RewardVideoRecorder.recordDownloadBDAdFail(context);
            }

            @Override
            public void onAdClose(float v) {
            }
        }, false);
        // Only starts the request; every outcome arrives through the listener above or the timeout
        // runnable.
        mRewardVideoAd.load();
    }

}
