/*
 * Buffers fetched ads until a consumer drains them, and tells the producer whether the buffer has
 * reached its minimum size. get returns a new list holding every buffered ad and empties the
 * buffer, so each ad is handed out once.
 */
package com.velrono.android.module.videofeed.main.datafetcher;

import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoAdBean;

import java.util.ArrayList;
import java.util.List;

public class VideoAdStorage {
    private static final int MIN_CACHE_COUNT_DEFAULT = 3;
    private int mMinCacheCount;
    private ArrayList<IVideoAdBean> mNewsAdBeans;

    public VideoAdStorage(int minCacheCount) {
        // A minimum of zero or less, such as 0 or -1, falls back to 3.
        mMinCacheCount = minCacheCount > 0 ? minCacheCount : MIN_CACHE_COUNT_DEFAULT;
        mNewsAdBeans = new ArrayList<>();
    }

    boolean hasData() {
        return mNewsAdBeans.size() > 0;
    }

    void put(List<IVideoAdBean> newsAdBeans) {
        // A null batch is ignored, leaving the buffer unchanged.
        if (newsAdBeans == null) {
            return;
        }
        mNewsAdBeans.addAll(newsAdBeans);
    }

    List<IVideoAdBean> get() {
        ArrayList<IVideoAdBean> newsAdBeans = new ArrayList<>(mNewsAdBeans);
        mNewsAdBeans.clear();
        return newsAdBeans;
    }

    boolean overMinCacheCount() {
        return mNewsAdBeans.size() >= mMinCacheCount;
    }
}
