/*
 * Sends analytics events through UserActLogCenter.onEvent with the application instance, with one
 * static method per outcome of the token, feed, ad and video detail requests. Methods that carry
 * details build a fresh map of string parameters and convert integer codes and counts to decimal
 * strings. Methods without parameters send only the event name. Within the shown code,
 * VideoFeedProducer calls recordFeedNoMoreData once for each listener it fails.
 */
package com.velrono.android.module.videofeed.main.datafetcher;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;

import java.util.HashMap;
import java.util.Map;

public class VideoFetcherRecorder {

    public static void recordTTTokenSuccess() {
        UserActLogCenter.onEvent(VelronoApplication.instance, "video_tt_token_success");
    }

    public static void recordTTTokenFailed(int code, String msg) {
        Map<String, String> params = new HashMap<>();
        // A code such as 14 is sent as the text "14"; msg is stored as given, and HashMap accepts
        // a null value.
        params.put("code", String.valueOf(code));
        params.put("msg", msg);
        UserActLogCenter.onEvent(VelronoApplication.instance, "video_tt_token_failed", params);
    }

    public static void recordTTFeedSuccess(String category, int size) {
        Map<String, String> params = new HashMap<>();
        params.put("category", category);
        // count is the number of items fetched for the category, sent as a decimal string.
        params.put("count", String.valueOf(size));
        UserActLogCenter.onEvent(VelronoApplication.instance, "video_tt_feed_fetch_success", params);
    }

    public static void recordTTFeedFail(String category, int code, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("category", category);
        params.put("code", String.valueOf(code));
        params.put("msg", msg);
        UserActLogCenter.onEvent(VelronoApplication.instance, "video_tt_feed_fetch_fail", params);
    }

    /**
     * Sends the same event name as the four-argument form; only the extra sub_code and sub_msg
     * keys tell the two apart.
     */
    public static void recordTTFeedFail(String category, int code, String msg, int subCode, String subMsg) {
        Map<String, String> params = new HashMap<>();
        params.put("category", category);
        params.put("code", String.valueOf(code));
        params.put("msg", msg);
        params.put("sub_code", String.valueOf(subCode));
        params.put("sub_msg", subMsg);
        UserActLogCenter.onEvent(VelronoApplication.instance, "video_tt_feed_fetch_fail", params);
    }

    public static void recordTTAdSuccess(int size) {
        Map<String, String> params = new HashMap<>();
        // size is sent as a decimal string, so 5 ads become "5".
        params.put("count", String.valueOf(size));
        UserActLogCenter.onEvent(VelronoApplication.instance, "video_tt_ad_fetch_success", params);
    }

    public static void recordTTAdFail(int code, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(code));
        params.put("msg", msg);
        UserActLogCenter.onEvent(VelronoApplication.instance, "video_tt_ad_fetch_fail", params);
    }

    /**
     * Sends the same event name as the two-argument ad failure method, adding sub_code and
     * sub_msg.
     */
    public static void recordTTAdFail(int code, String msg, int subCode, String subMsg) {
        Map<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(code));
        params.put("msg", msg);
        params.put("sub_code", String.valueOf(subCode));
        params.put("sub_msg", subMsg);
        UserActLogCenter.onEvent(VelronoApplication.instance, "video_tt_ad_fetch_fail", params);
    }

    public static void recordFeedCauseTokenRequest() {
        UserActLogCenter.onEvent(VelronoApplication.instance, "video_tt_feed_cause_token_request");
    }

    public static void recordFeedNoMoreData() {
        UserActLogCenter.onEvent(VelronoApplication.instance, "video_tt_feed_no_more_data");
    }

    public static void recordTTFeedVideoSuccess(String id) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf turns a null id into the text "null" here, while the failure methods
        // below store id unchanged.
        params.put("videoId", String.valueOf(id));
        UserActLogCenter.onEvent(VelronoApplication.instance, "video_tt_feed_detail_success", params);
    }

    public static void recordTTFeedVideoFail(String id, int code, String msg) {
        Map<String, String> params = new HashMap<>();
        // id goes into the map as given, so a null id stays null.
        params.put("videoId", id);
        params.put("code", String.valueOf(code));
        params.put("msg", msg);
        UserActLogCenter.onEvent(VelronoApplication.instance, "video_tt_feed_detail_failed", params);
    }

    /**
     * Sends the same detail failure event as the three-argument form, with sub_code and sub_msg
     * added.
     */
    public static void recordTTFeedVideoFail(String id, int code, String msg, int subCode, String subMsg) {
        Map<String, String> params = new HashMap<>();
        params.put("videoId", id);
        params.put("code", String.valueOf(code));
        params.put("msg", msg);
        params.put("sub_code", String.valueOf(subCode));
        params.put("sub_msg", subMsg);
        UserActLogCenter.onEvent(VelronoApplication.instance, "video_tt_feed_detail_failed", params);
    }
}
