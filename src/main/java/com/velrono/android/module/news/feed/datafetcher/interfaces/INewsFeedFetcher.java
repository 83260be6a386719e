/*
 * Feed source contract: requestNewsFeed answers through NewsFeedListener, which also has an
 * onBegin hook; hasMore and getMaxConsecutiveFailCount tell callers when to stop.
 */
package com.velrono.android.module.news.feed.datafetcher.interfaces;

import java.util.List;

public interface INewsFeedFetcher {

    void requestNewsFeed(NewsFeedListener listener);

    /**
     * @return 是否有更多数据。如果返回false. 则不再获取资讯
     */
    boolean hasMore();

    int getMaxConsecutiveFailCount();

    /**
     * fetcher 不用时清理
     */
    void destroy();

    interface NewsFeedListener {
        void onBegin();

        void onSuccess(List<INewsFeedBean> list);

        void onFailed(int errCode, String errMsg);
    }

}
