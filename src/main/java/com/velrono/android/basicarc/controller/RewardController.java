/*
 * Picks a rewarded-video ad handler by ad source and starts a load through it, turning any
 * exception into a failure callback. The source "2" selects BDRewardAdVideoHandler; any other
 * value, including "1" or null, selects TTRewardAdVideoHandler, and getDefaultSlotId follows the
 * same split. Results reach the caller through RewardCallback: onSuccess with a reward type and
 * name, or onFailure with a RESULT_STATUS code, its message, an error code and a detail string.
 */
package com.velrono.android.basicarc.controller;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.velrono.android.module.baiduad.BDRewardAdVideoHandler;
import com.velrono.android.module.toutiaoad.TTRewardAdVideoHandler;

import javax.annotation.Nonnull;

//今日头条激励视屏错误类型 1 视屏播放完成 0 视频播放失败 4 奖励失败 5 广告素材下载失败 7 api接口调用失败 8 接口调用返回超时
public class RewardController {

    /**
     * Status codes passed as the what argument of onFailure (1 goes to onSuccess as the reward
     * type), each paired with the RESULT_MSG string of the same suffix.
     */
    public static final int RESULT_STATUS_VIDEO_ERR = 0;
    public static final int RESULT_STATUS_COMPLETE = 1;
    public static final int RESULT_STATUS_REWARD_FAIL = 4;
    public static final int RESULT_STATUS_DOWNLOAD_AD_ERR = 5;
    public static final int RESULT_STATUS_REQUEST_API_FAIL = 7;
    public static final int RESULT_STATUS_REQUEST_OUT_TIME = 8;

    public static final String RESULT_MSG_VIDEO_ERR = "视频播放失败";
    public static final String RESULT_MSG_COMPLETE = "视频播放成功";
    public static final String RESULT_MSG_REWARD_FAIL = "奖励失败";
    public static final String RESULT_MSG_DOWNLOAD_AD_ERR = "广告素材下载失败";
    public static final String RESULT_MSG_REQUEST_API_FAIL = "api接口调用失败";
    public static final String RESULT_MSG_REQUEST_OUT_TIME = "接口调用返回超时";

    /**
     * ERROR_CODE_NONE fills the errorCode slot when no handler-specific code applies.
     */
    public static final int ERROR_CODE_NONE = 0;
    public static final int ERROR_CODE_CLOSE = 800001;
    public static final String ERROR_MSG_CLOSE = "用户关闭了广告但是没拿到奖励";

    public static final String TT_REWARD_VIDEO = "1";
    public static final String BD_REWARD_VIDEO = "2";

    public interface RewardAdVideoHandler {
        void loadAd(Activity context, @Nonnull String slotId, int timeoutMills, @NonNull RewardCallback callback);
    }

    /**
     * An exception from building the handler or from loadAd is recorded, and the callback gets an
     * api failure.
     */
    public void startRewardTask(@NonNull Activity context, String slotId, int timeoutMills,
                                String adSource, @NonNull RewardCallback callback) {
        try {
            // A new handler is built on every call; building BDRewardAdVideoHandler can run its
            // one-time SDK setup, and the catch below also covers exceptions from that.
            RewardAdVideoHandler rewardAdVideoHandler = getRewardVideoHandler(adSource, context);
            rewardAdVideoHandler.loadAd(context, slotId, timeoutMills, callback);
        } catch (Exception e) {
            RewardVideoRecorder.recordLoadAdExceptionEvent(context, adSource, e.getMessage());
            // e.getMessage() can be null; it is passed on unchanged as the detail string.
            callback.onFailure(RESULT_STATUS_REQUEST_API_FAIL, RESULT_MSG_REQUEST_API_FAIL,
                    ERROR_CODE_NONE, e.getMessage());
        }
    }

    public String getDefaultSlotId(String adSource) {
        // Calling equals on the constant lets a null source fall through to the default branch
        // instead of throwing.
        if (BD_REWARD_VIDEO.equals(adSource)) {
            return BDRewardAdVideoHandler.DEFAULT_SLOT_ID;
        } else {
            return "945382316";
        }
    }

    private RewardAdVideoHandler getRewardVideoHandler(String adSource, Context context) {
        if (BD_REWARD_VIDEO.equals(adSource)) {
            return new BDRewardAdVideoHandler(context);
        } else {
            return new TTRewardAdVideoHandler();
        }

    }

    /**
     * Implementations get exactly one of these per load on the paths shown, either success or a
     * failure code.
     */
    public interface RewardCallback {
        void onSuccess(int rewardType, String rewardName);
        void onFailure(int what, String type, int errorCode, String detailMsg);
    }
}
