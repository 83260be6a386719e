/*
 * Collects feed items one at a time for the producer and hands them all back at once. get copies
 * the buffer into a new list and clears it, so each item is delivered once, and overMinCacheCount
 * compares the buffer size with the minimum.
 */
package com.velrono.android.module.videofeed.main.datafetcher;

import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoFeedBean;

import java.util.ArrayList;

public class VideoFeedStorage {
    private static final int MIN_CACHE_COUNT_DEFAULT = 6;
    private int mMinCacheCount;
    private ArrayList<IVideoFeedBean> mNewsFeedBeans;

    public VideoFeedStorage(int minCacheCount) {
        // A minimum of zero or less falls back to 6.
        mMinCacheCount = minCacheCount > 0 ? minCacheCount : MIN_CACHE_COUNT_DEFAULT;
        mNewsFeedBeans = new ArrayList<>();
    }

    public boolean hasData() {
        return mNewsFeedBeans.size() > 0;
    }

    void add(IVideoFeedBean videoFeedBean) {
        // Null items are skipped, so they never count toward the minimum.
        if (videoFeedBean == null) {
            return;
        }
        mNewsFeedBeans.add(videoFeedBean);
    }

    ArrayList<IVideoFeedBean> get() {
        ArrayList<IVideoFeedBean> newsFeedBeans = new ArrayList<>(mNewsFeedBeans);
        mNewsFeedBeans.clear();
        return newsFeedBeans;
    }

    boolean overMinCacheCount() {
        return mNewsFeedBeans.size() >= mMinCacheCount;
    }
}
