/*
 * Video detail payload: a list of playback entries plus a poster URL.
 */
package com.velrono.android.module.videofeed.main.datafetcher.bean;

import java.util.List;

public class VideoTTFeedDetailBean {

    private List<VideoTTFeedDetailInfoBean> video_list;
    private String poster_url;

    public List<VideoTTFeedDetailInfoBean> getVideo_list() {
        return video_list;
    }

    public String getPoster_url() {
        return poster_url;
    }
}
