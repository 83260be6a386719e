/*
 * Static helpers that send named analytics events through the app-wide log center for token, feed,
 * video detail and ad fetching. Each builds a fresh map of string parameters, turning numbers into
 * strings, and passes it with a fixed event name. The token success event and two feed events send
 * no parameters. Overloads with a sub-code and sub-message report under the same event name as
 * their shorter forms, so both land in one event, with extra keys on some rows.
 */
package com.velrono.android.module.news.feed.datafetcher;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;

import java.util.HashMap;

public class NewsFetcherRecorder {

    public static void recordTTTokenSuccess() {
        UserActLogCenter.onEvent(VelronoApplication.instance, "news_tt_token_success");
    }

    public static void recordTTTokenFailed(int code, String msg) {
        HashMap<String, String> params = new HashMap<>();
        // Codes are stored as decimal strings, for example 14 becomes "14"; msg is put as given.
        params.put("code", String.valueOf(code));
        params.put("msg", msg);
        UserActLogCenter.onEvent(VelronoApplication.instance, "news_tt_token_failed", params);
    }

    public static void recordTTFeedSuccess(String channelId, int count) {
        HashMap<String, String> params = new HashMap<>();
        // The channel id goes under the key category, and the item count goes in as a string.
        params.put("category", channelId);
        params.put("count", String.valueOf(count));
        UserActLogCenter.onEvent(VelronoApplication.instance, "news_tt_feed_fetch_success", params);
    }

    public static void recordTTFeedFail(String channelId, int code, String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("category", channelId);
        params.put("code", String.valueOf(code));
        params.put("msg", msg);
        UserActLogCenter.onEvent(VelronoApplication.instance, "news_tt_feed_fetch_fail", params);
    }

    public static void recordTTFeedVideoSuccess(String videoId) {
        HashMap<String, String> params = new HashMap<>();
        // String.valueOf turns a null id into the text "null" here, while the fail variants store
        // the id as given.
        params.put("videoId", String.valueOf(videoId));
        UserActLogCenter.onEvent(VelronoApplication.instance, "news_tt_video_detail_fetch_success", params);
    }

    public static void recordTTFeedVideoFail(String videoId, int code, String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("videoId", videoId);
        params.put("code", String.valueOf(code));
        params.put("msg", msg);
        UserActLogCenter.onEvent(VelronoApplication.instance, "news_tt_video_detail_fetch_fail", params);
    }

    public static void recordTTFeedVideoFail(String videoId, int code, String msg, int subCode, String subMsg) {
        // Same event as the three-argument video overload, with sub_code and sub_msg keys added.
        HashMap<String, String> params = new HashMap<>();
        params.put("videoId", videoId);
        params.put("code", String.valueOf(code));
        params.put("msg", msg);
        params.put("sub_code", String.valueOf(subCode));
        params.put("sub_msg", subMsg);
        UserActLogCenter.onEvent(VelronoApplication.instance, "news_tt_video_detail_fetch_fail", params);
    }

    /* 加上subcode*/
    public static void recordTTFeedFail(String channelId, int code, String msg, int subCode, String subMsg) {
        // Shares its event name with the three-argument feed overload; rows from this one also
        // carry sub_code and sub_msg.
        HashMap<String, String> params = new HashMap<>();
        params.put("category", channelId);
        params.put("code", String.valueOf(code));
        params.put("msg", msg);
        params.put("sub_code", String.valueOf(subCode));
        params.put("sub_msg", subMsg);
        UserActLogCenter.onEvent(VelronoApplication.instance, "news_tt_feed_fetch_fail", params);
    }

    public static void recordTTAdSuccess(int count) {
        // Ad events carry no category key, unlike the feed events.
        HashMap<String, String> params = new HashMap<>();
        params.put("count", String.valueOf(count));
        UserActLogCenter.onEvent(VelronoApplication.instance, "news_tt_ad_fetch_success", params);
    }

    public static void recordTTAdFail(int code, String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(code));
        params.put("msg", msg);
        UserActLogCenter.onEvent(VelronoApplication.instance, "news_tt_ad_fetch_fail", params);
    }

    /* 加上subcode*/
    public static void recordTTAdFail(int code, String msg, int subCode, String subMsg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(code));
        params.put("msg", msg);
        params.put("sub_code", String.valueOf(subCode));
        params.put("sub_msg", subMsg);
        UserActLogCenter.onEvent(VelronoApplication.instance, "news_tt_ad_fetch_fail", params);
    }

    public static void recordFeedCauseTokenRequest() {
        // Marks that a feed fetch had to start a token request first. It carries no parameters.
        UserActLogCenter.onEvent(VelronoApplication.instance, "news_tt_feed_cause_token_request");
    }

    public static void recordFeedNoMoreData() {
        // The feed producer sends this once for each waiting listener it tells there is no more
        // data.
        UserActLogCenter.onEvent(VelronoApplication.instance, "news_tt_feed_no_more_data");
    }
}
