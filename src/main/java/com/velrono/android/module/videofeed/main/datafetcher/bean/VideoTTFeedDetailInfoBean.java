/*
 * One playback entry holding its main URL.
 */
package com.velrono.android.module.videofeed.main.datafetcher.bean;

public class VideoTTFeedDetailInfoBean {

    private String main_url;

    public String getMain_url() {
        return main_url;
    }
}
