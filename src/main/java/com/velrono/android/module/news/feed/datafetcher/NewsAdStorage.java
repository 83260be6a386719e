/*
 * Buffers ads between fetches. A read hands out a copy of every buffered ad and empties the
 * buffer, and the minimum count tells the producer when to refill.
 */
package com.velrono.android.module.news.feed.datafetcher;

import com.velrono.android.module.news.feed.NewsExpressAdRecycleController;
import com.velrono.android.module.news.feed.datafetcher.interfaces.INewsAdBean;

import java.util.ArrayList;
import java.util.List;

public class NewsAdStorage {

    private int mMinCacheCount;
    private ArrayList<INewsAdBean> mNewsAdBeans;

    public NewsAdStorage(int minCacheCount) {
        mMinCacheCount = minCacheCount;
        mNewsAdBeans = new ArrayList<>();
    }

    boolean hasData() {
        return mNewsAdBeans.size() > 0;
    }

    void put(List<INewsAdBean> ads) {
        // A null batch is ignored, and an empty one adds nothing.
        if (ads == null) {
            return;
        }
        mNewsAdBeans.addAll(ads);
    }

    List<INewsAdBean> get() {
        ArrayList<INewsAdBean> list = new ArrayList<>(mNewsAdBeans);
        mNewsAdBeans.clear();
        return list;
    }

    boolean overMinCacheCount() {
        return mNewsAdBeans.size() >= mMinCacheCount;
    }

    /**
     * Buffered ads are passed to recycling before the list is cleared. Ads already handed out by
     * get are not in the list.
     */
    public void destroy() {
//        释放掉原有的对象
        NewsExpressAdRecycleController.recyclerAd(mNewsAdBeans);
        mNewsAdBeans.clear();
    }

}
