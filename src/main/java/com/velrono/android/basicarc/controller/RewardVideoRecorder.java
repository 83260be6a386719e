/*
 * Sends analytics events for the reward-video flow. Every public method maps to one fixed event id
 * and passes its arguments as alternating key and value strings to record(), which builds the map
 * and hands it to UserActLogCenter.onEvent.
 */
package com.velrono.android.basicarc.controller;

import android.content.Context;

import com.velrono.android.basicarc.manager.UserActLogCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 激励视频流程的事件记录，source 为广告来源（1 头条，2 百度）
 */
public class RewardVideoRecorder {

    private static void record(Context context, String eventId, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        // Reads the varargs in pairs. An odd trailing key has no value and is dropped:
        // ("a","1","b") gives {a=1}. A repeated key keeps its last value, and null values are
        // stored as they are.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        UserActLogCenter.onEvent(context, eventId, params);
    }

    public static void recordRewardAdNotActivityErrorEvent(Context context, String uri) {
        record(context, "reward_not_activity", "uri", uri);
    }

    public static void recordIfanliStartEvent(Context context, String uri) {
        record(context, "reward_start", "uri", uri);
    }

    public static void recordLoginStateEvent(Context context, String loginState, String source) {
        // Two pairs, so the event carries both the state and the source.
        record(context, "reward_login_state", "state", loginState, "source", source);
    }

    public static void recordLoadAdSuccess(Context context, String source) {
        record(context, "reward_load_success", "source", source);
    }

    public static void recordLoadAdSuccessButTimeout(Context context, String source) {
        record(context, "reward_load_success_timeout", "source", source);
    }

    public static void recordLoadTTAdError(Context context, int code, String message) {
        // The int code is converted to a string, and the source is fixed to
        // RewardController.TT_REWARD_VIDEO instead of being passed in.
        record(context, "reward_load_error", "code", String.valueOf(code), "msg", message, "source", RewardController.TT_REWARD_VIDEO);
    }

    public static void recordLoadAdExceptionEvent(Context context, String source, String message) {
        record(context, "reward_load_exception", "source", source, "msg", message);
    }

    public static void recordTimeoutEvent(Context context, String source) {
        record(context, "reward_timeout", "source", source);
    }

    public static void recordPlayCompletionEvent(Context context, String source) {
        record(context, "reward_play_complete", "source", source);
    }

    public static void recordPlayErrorEvent(Context context, String source) {
        record(context, "reward_play_error", "source", source);
    }

    public static void recordVerifyResultSuccess(Context context, String source) {
        record(context, "reward_verify_success", "source", source);
    }

    public static void recordVerifyResultFail(Context context, String source) {
        record(context, "reward_verify_fail", "source", source);
    }

    public static void recordDownloadBDAdFail(Context context) {
        // The source is fixed to RewardController.BD_REWARD_VIDEO, so callers pass only the
        // context.
        record(context, "reward_bd_download_fail", "source", RewardController.BD_REWARD_VIDEO);
    }

    public static void recordBDAdNotReady(Context context) {
        record(context, "reward_bd_not_ready", "source", RewardController.BD_REWARD_VIDEO);
    }

    public static void recordAPIResultSuccessEvent(Context context, String source) {
        record(context, "reward_api_success", "source", source);
    }

    public static void recordAPIResultFailEvent(Context context, String source, String code) {
        // The code arrives here as a string, unlike recordLoadTTAdError, which converts an int.
        record(context, "reward_api_fail", "source", source, "code", code);
    }
}
