/*
 * Builds analytics events for items in the news feed (news display and click, ad display and
 * click, ad video play, load and failure, app download, and express-ad dislike) and sends each one
 * through UserActLogCenter using the application instance. Every event carries the same sub-event
 * id, made from the prefix fixed in the constructor followed by the magic string current at send
 * time. Display and click events go through param beans, while the other events pass an event name
 * and a plain string map. Positions are turned into one-based depth values before sending.
 */
package com.velrono.android.module.news.feed;

import android.content.Context;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.actionlog.BtnEventParam;
import com.velrono.android.basicarc.model.bean.actionlog.DisplayEventParam;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;

import java.util.HashMap;
import java.util.Map;

public class NewsFeedRecorder {

    /**
     * Set once in the constructor and always ends with an underscore; each method joins it with
     * mMagic to form the sub-event id.
     */
    private String mPrefix;
    /**
     * Stays null until setMagic is called, and string concatenation then makes the sub-event id
     * end in the text null.
     */
    private String mMagic;

    /**
     * A BaseSherlockActivity contributes its page name, and any other context contributes its
     * class's simple name; for example, a page name of home gives the prefix home_.
     */
    public NewsFeedRecorder(Context context) {
        if (context instanceof BaseSherlockActivity) {
            mPrefix = ((BaseSherlockActivity) context).getPageName() + "_";
        } else {
            mPrefix = context.getClass().getSimpleName() + "_";
        }
    }

    /**
     * Only events sent after this call pick up the new value, because every method reads mMagic at
     * send time.
     */
    public void setMagic(String magic) {
        mMagic = magic;
    }

    public void displayNews(String id, int pos, int style, String adsource) {
        DisplayEventParam p = new DisplayEventParam();
        p.setIds(id);
        p.put("cd", adsource);
        // Positions come in zero-based and are reported one-based, so pos 0 is sent as dpt 1.
        p.put("dpt", String.valueOf(pos + 1));
        p.put("style", String.valueOf(style));
        p.setSubEventId(mPrefix + mMagic);
        UserActLogCenter.onEvent(VelronoApplication.instance, p);
    }

    /**
     * Same keys as displayNews plus the ad title; the express key is written only when isExpressAd
     * is true and is otherwise left out rather than sent as false.
     */
    public void displayAd(String id, int pos, int style, String adsource, String adsTitle, boolean isExpressAd) {
        DisplayEventParam p = new DisplayEventParam();
        p.setIds(id);
        p.put("cd", adsource);
        p.put("dpt", String.valueOf(pos + 1));
        p.put("style", String.valueOf(style));
        p.put("ads_title", adsTitle);
        p.setSubEventId(mPrefix + mMagic);
        if (isExpressAd) {
            p.put("express", String.valueOf(true));
        }
        UserActLogCenter.onEvent(VelronoApplication.instance, p);
    }

    public void clickNews(String id, int pos, int style, String adsource, String action) {
        // Click events name the button after the action and put the id under pid instead of
        // setting it as the event ids.
        BtnEventParam p = new BtnEventParam();
        p.setBtnName(action);
        p.put("pid", id);
        p.put("cd", adsource);
        p.put("dpt", String.valueOf(pos + 1));
        p.put("style", String.valueOf(style));
        p.setSubEventId(mPrefix + mMagic);
        UserActLogCenter.onEvent(VelronoApplication.instance, p);
    }

    public void clickAd(
            String id,
            int pos,
            int style,
            String adsource,
            String action,
            String adsTitle,
            String clickMethod,
            boolean isExpressAd
    ) {
        BtnEventParam p = new BtnEventParam();
        p.setBtnName(action);
        p.put("pid", id);
        p.put("cd", adsource);
        p.put("dpt", String.valueOf(pos + 1));
        p.put("style", String.valueOf(style));
        // clickMethod and ads_title are put as given, even when null.
        p.put("clickMethod", clickMethod);
        p.put("ads_title", adsTitle);
        p.setSubEventId(mPrefix + mMagic);
        if (isExpressAd) {
            p.put("express", String.valueOf(true));
        }
        UserActLogCenter.onEvent(VelronoApplication.instance, p);
    }

    public void onAdVideoPlayed(String id, int adapterPos, String adTitle, String cd, boolean isExpressAd) {
        // From here on, events are built as a map under a fixed event name; the id goes under id
        // and the ad title under title.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("dpt", String.valueOf(adapterPos + 1));
        map.put("title", adTitle);
        map.put("cd", cd);
        if (isExpressAd) {
            map.put("express", String.valueOf(true));
        }

        UserActLogCenter.onEvent(VelronoApplication.instance, "ad_video_play", mPrefix + mMagic, map);
    }

    public void onAdVideoLoaded(String id, int adapterPos, String adTitle, String cd, boolean isExpressAd) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("dpt", String.valueOf(adapterPos + 1));
        map.put("title", adTitle);
        map.put("cd", cd);
        if (isExpressAd) {
            map.put("express", String.valueOf(true));
        }

        UserActLogCenter.onEvent(VelronoApplication.instance, "ad_video_loaded", mPrefix + mMagic, map);
    }

    public void onAdVideoError(String id, int adapterPos, String adTitle, int errorCode, int extra, String cd, boolean isExpressAd) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("dpt", String.valueOf(adapterPos + 1));
        map.put("title", adTitle);
        // The error code and its extra value are both sent as decimal strings.
        map.put("errorCode", String.valueOf(errorCode));
        map.put("errorExtra", String.valueOf(extra));
        map.put("cd", cd);
        if (isExpressAd) {
            map.put("express", String.valueOf(true));
        }

        UserActLogCenter.onEvent(VelronoApplication.instance, "ad_video_fail", mPrefix + mMagic, map);
    }

    public void onDownloaded(String id, int adapterPos, int style, String cd, String adTitle, String downloadStatus, String appName, boolean isExpressAd) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("dpt", String.valueOf(adapterPos + 1));
        map.put("title", adTitle);
        map.put("cd", cd);
        map.put("style", String.valueOf(style));
        map.put("state", downloadStatus);
        map.put("appName", appName);
        if (isExpressAd) {
            map.put("express", String.valueOf(true));
        }

        UserActLogCenter.onEvent(VelronoApplication.instance, "ad_downloaded", mPrefix + mMagic, map);
    }

    public void onExpressAdDislike(String id, int adPos, int adStyle, String reason, String cd) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("dpt", String.valueOf(adPos + 1));
        map.put("style", String.valueOf(adStyle));
        map.put("cd", cd);
        map.put("reason", reason);
        // Written unconditionally, unlike the methods above, which add express only when their
        // flag is true.
        map.put("express", String.valueOf(true));
        UserActLogCenter.onEvent(VelronoApplication.instance, "express_ad_dislike", mPrefix + mMagic, map);
    }

}
