/*
 * Buffers news items between fetches. get returns a copy of all items and empties the buffer, and
 * the minimum count decides whether the producer keeps preloading.
 */
package com.velrono.android.module.news.feed.datafetcher;

import com.velrono.android.module.news.feed.datafetcher.interfaces.INewsFeedBean;

import java.util.ArrayList;
import java.util.List;

public class NewsFeedStorage {

    private int mMinCacheCount;
    private ArrayList<INewsFeedBean> mNewsFeedBeans;

    public NewsFeedStorage(int minQuota) {
        mMinCacheCount = minQuota;
        mNewsFeedBeans = new ArrayList<>();
    }

    public boolean hasData() {
        return mNewsFeedBeans.size() > 0;
    }

    void put(List<INewsFeedBean> feedList) {
        if (feedList == null) {
            return;
        }
        mNewsFeedBeans.addAll(feedList);
    }

    ArrayList<INewsFeedBean> get() {
        ArrayList<INewsFeedBean> list = new ArrayList<>(mNewsFeedBeans);
        mNewsFeedBeans.clear();
        return list;
    }

    /**
     * With a minimum of 0 this is always true, so preloading happens only for waiting listeners.
     */
    boolean overMinCacheCount() {
        return mNewsFeedBeans.size() >= mMinCacheCount;
    }

}
