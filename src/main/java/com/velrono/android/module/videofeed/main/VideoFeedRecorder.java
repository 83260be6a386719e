/*
 * Builds a string map for each feed analytics event and sends it with the application instance
 * through UserActLogCenter.onEvent. Video events tag the item as pId plus ":p" under cd
 * "video_volcano". Ad events send cd as "video_pangolin_" followed by the number. Matching video
 * and ad methods share one event name. Every map carries page_type as a decimal string, and the
 * guide-step methods send nothing else.
 */
package com.velrono.android.module.videofeed.main;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;

import java.util.HashMap;

public class VideoFeedRecorder {

    /**
     * For pId "42" and pageType 1, the map is pid=42:p, cd=video_volcano, page_type=1.
     */
    public static void recordVideoFeedDisPlay(String pId, int pageType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pid", pId + ":p");
        map.put("cd", "video_volcano");
        map.put("page_type", String.valueOf(pageType));

        UserActLogCenter.onEvent(VelronoApplication.instance, "video_display", map);
    }

    /**
     * The only ad method that sets pid, and it always uses the same fixed value. With cd 7 the cd
     * value is video_pangolin_7. The express key appears with "true" only for express ads;
     * otherwise it is absent, never "false".
     */
    public static void recordAdDisPlay(int cd, int pageType, boolean isExpress) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pid", "pangolin:a");
        map.put("cd", "video_pangolin_" + cd);
        map.put("page_type", String.valueOf(pageType));
        if (isExpress) {
            map.put("express", String.valueOf(true));
        }
        UserActLogCenter.onEvent(VelronoApplication.instance, "video_display", map);
    }

    /**
     * status goes out as its decimal string, so 1 becomes "1"; the event name is shared with
     * recordAdLikeClick.
     */
    public static void recordVideoLikeClick(String pId, int status, int pageType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pid", pId + ":p");
        map.put("cd", "video_volcano");
        map.put("status", String.valueOf(status));
        map.put("page_type", String.valueOf(pageType));

        UserActLogCenter.onEvent(VelronoApplication.instance, "video_like_click", map);
    }

    /**
     * Unlike recordVideoLikeClick, this sends no pid key, so ad like clicks are told apart by the
     * cd prefix alone.
     */
    public static void recordAdLikeClick(int cd, int status, int pageType, boolean isExpress) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cd", "video_pangolin_" + cd);
        map.put("status", String.valueOf(status));
        map.put("page_type", String.valueOf(pageType));
        if (isExpress) {
            map.put("express", String.valueOf(true));
        }
        UserActLogCenter.onEvent(VelronoApplication.instance, "video_like_click", map);
    }

    /**
     * Sends under its own event name, which has no video counterpart among these methods.
     */
    public static void recordAdDetailClick(int cd, int pageType, boolean isExpress) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cd", "video_pangolin_" + cd);
        map.put("page_type", String.valueOf(pageType));
        if (isExpress) {
            map.put("express", String.valueOf(true));
        }
        UserActLogCenter.onEvent(VelronoApplication.instance, "video_btn_click", map);
    }

    /**
     * step is sent as a string next to the video tag; recordVideoFloatClick sends the same keys.
     */
    public static void recordVideoFloatDisplay(String pId, int step, int pageType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pid", pId + ":p");
        map.put("cd", "video_volcano");
        map.put("step", String.valueOf(step));
        map.put("page_type", String.valueOf(pageType));

        UserActLogCenter.onEvent(VelronoApplication.instance, "video_float_display", map);
    }

    /**
     * Ad form of the float display event: cd prefix, step and page_type, plus express when set.
     */
    public static void recordAdFloatDisplay(int cd, int step, int pageType, boolean isExpress) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cd", "video_pangolin_" + cd);
        map.put("step", String.valueOf(step));
        map.put("page_type", String.valueOf(pageType));
        if (isExpress) {
            map.put("express", String.valueOf(true));
        }
        UserActLogCenter.onEvent(VelronoApplication.instance, "video_float_display", map);
    }

    /**
     * Same keys as recordVideoFloatDisplay, under the click event name.
     */
    public static void recordVideoFloatClick(String pId, int step, int pageType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pid", pId + ":p");
        map.put("cd", "video_volcano");
        map.put("step", String.valueOf(step));
        map.put("page_type", String.valueOf(pageType));

        UserActLogCenter.onEvent(VelronoApplication.instance, "video_float_click", map);
    }

    /**
     * Same keys as recordAdFloatDisplay, under the click event name, with the same express rule.
     */
    public static void recordAdFloatClick(int cd, int step, int pageType, boolean isExpress) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cd", "video_pangolin_" + cd);
        map.put("step", String.valueOf(step));
        map.put("page_type", String.valueOf(pageType));
        if (isExpress) {
            map.put("express", String.valueOf(true));
        }
        UserActLogCenter.onEvent(VelronoApplication.instance, "video_float_click", map);
    }

    /**
     * duration is totalTime written as a decimal long, so 45000 becomes "45000"; no unit
     * conversion happens here.
     */
    public static void recordTotalTimeStartWithVideo(String pId, long totalTime, int pageType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pid", pId + ":p");
        map.put("cd", "video_volcano");
        map.put("duration", String.valueOf(totalTime));
        map.put("page_type", String.valueOf(pageType));

        UserActLogCenter.onEvent(VelronoApplication.instance, "video_duration", map);
    }

    /**
     * Ad form of the duration event; the express flag follows the same rule, present only when
     * true.
     */
    public static void recordTotalTimeStartWithAd(int cd, long totalTime, int pageType,
                                                  boolean isExpress) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cd", "video_pangolin_" + cd);
        map.put("duration", String.valueOf(totalTime));
        map.put("page_type", String.valueOf(pageType));
        if (isExpress) {
            map.put("express", String.valueOf(true));
        }
        UserActLogCenter.onEvent(VelronoApplication.instance, "video_duration", map);
    }

    /**
     * Carries the pid and video tag like the other video events, with no extra keys.
     */
    public static void recordVideoError(String pId, int pageType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pid", pId + ":p");
        map.put("cd", "video_volcano");
        map.put("page_type", String.valueOf(pageType));

        UserActLogCenter.onEvent(VelronoApplication.instance, "video_error", map);
    }

    /**
     * Takes no isExpress argument, so ad errors never carry the express key.
     */
    public static void recordVideoAdError(int cd, int pageType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cd", "video_pangolin_" + cd);
        map.put("page_type", String.valueOf(pageType));

        UserActLogCenter.onEvent(VelronoApplication.instance, "video_error", map);
    }

    /**
     * Guide events send only page_type, and each step has its own display and click event name.
     */
    public static void recordGuideStep1Display(int pageType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page_type", String.valueOf(pageType));

        UserActLogCenter.onEvent(VelronoApplication.instance, "video_fg_d", map);
    }

    public static void recordGuideStep1Click(int pageType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page_type", String.valueOf(pageType));

        UserActLogCenter.onEvent(VelronoApplication.instance, "video_fg_c", map);
    }

    public static void recordGuideStep2Display(int pageType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page_type", String.valueOf(pageType));

        UserActLogCenter.onEvent(VelronoApplication.instance, "video_ng_d", map);
    }

    public static void recordGuideStep2Click(int pageType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page_type", String.valueOf(pageType));

        UserActLogCenter.onEvent(VelronoApplication.instance, "video_ng_c", map);
    }

    public static void recordGuideStep3Display(int pageType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page_type", String.valueOf(pageType));

        UserActLogCenter.onEvent(VelronoApplication.instance, "video_lg_d", map);
    }

    public static void recordGuideStep3Click(int pageType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page_type", String.valueOf(pageType));

        UserActLogCenter.onEvent(VelronoApplication.instance, "video_lg_c", map);
    }
}
