/*
 * Thin facade over a NewsDataController that it builds once in the constructor from the preload,
 * failure-limit and identification settings. Preloading, ad and news fetching, ad-action wiring
 * and teardown are all delegated to that controller. The two fetch methods wrap the caller's
 * listener in the controller's own listener type, forwarding the success list or the failure code
 * and message while dropping the hasMore flag the controller reports. A null caller listener is
 * allowed; the fetch still runs and its result is discarded.
 */
package com.velrono.android.module.news.feed.model;

import android.content.Context;

import com.velrono.android.module.news.feed.datafetcher.NewsDataController;
import com.velrono.android.module.news.feed.datafetcher.interfaces.INewsAdBean;
import com.velrono.android.module.news.feed.datafetcher.interfaces.INewsFeedBean;
import com.velrono.android.module.news.feed.interfaces.AdActionListener;

import java.util.List;

public class NewsFeedModel {
    private NewsDataController mDataController;

    public NewsFeedModel(Context context, String category, int minFeedPreload, int minAdPreload, int maxFeedFailCount,
                         int maxAdFailCount, String codeId, String mtc,
                         int cateType) {
        mDataController = new NewsDataController(context, category, minFeedPreload, minAdPreload, maxFeedFailCount, maxAdFailCount,
                codeId, mtc, cateType);
    }

    /**
     * 外部触发，开始预加载能力
     */
    public void startPreloadData() {
        mDataController.startPreloadData();
    }

    /**
     * Each call registers a fresh adapter around the given listener; the null check in both
     * callbacks is what makes a null listener harmless.
     */
    public void fetchFeedAdData(final FeedAdListener adFeedListener) {
        mDataController.fetchFeedAdData(new NewsDataController.NewsAdListener() {
            @Override
            public void onSuccess(List<INewsAdBean> newsAdBeanList, boolean hasMore) {
                if (adFeedListener != null) {
                    adFeedListener.onSuccess(newsAdBeanList);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (adFeedListener != null) {
                    adFeedListener.onFailed(code, message);
                }
            }
        });
    }

    /**
     * Works the same way as fetchFeedAdData, but for news items and the controller's
     * NewsFeedListener type.
     */
    public void fetchFeedNewsData(final FeedNewsListener newsFeedListener) {
        mDataController.fetchFeedNewsData(new NewsDataController.NewsFeedListener() {
            @Override
            public void onSuccess(List<INewsFeedBean> newsFeedBeanList, boolean hasMore) {
                if (newsFeedListener != null) {
                    newsFeedListener.onSuccess(newsFeedBeanList);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (newsFeedListener != null) {
                    newsFeedListener.onFailed(code, message);
                }
            }
        });
    }

    public void destroy() {
        mDataController.destroy();
    }

    public void setAdActionListener(AdActionListener adActionListener) {
        mDataController.setAdActionListener(adActionListener);
    }

    /**
     * Narrower than NewsDataController.NewsAdListener: without hasMore, callers of this model
     * cannot tell whether more ads remain.
     */
    public interface FeedAdListener {
        void onSuccess(List<INewsAdBean> newsAdBeanList);

        void onFailed(int code, String message);
    }

    public interface FeedNewsListener {
        void onSuccess(List<INewsFeedBean> newsFeedBeanList);

        void onFailed(int code, String message);
    }
}
