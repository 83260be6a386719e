/*
 * Ad source contract: requestNewsAd answers through NewsAdListener, and callers consult hasMore
 * and getMaxConsecutiveFailCount to decide whether to keep requesting.
 */
package com.velrono.android.module.news.feed.datafetcher.interfaces;

import java.util.List;

public interface INewsAdFetcher {

    void requestNewsAd(String codeId, NewsAdListener listener);

    /**
     * @return 是否还有更多数据。如果返回false。则不再获取广告
     */
    boolean hasMore();

    int getMaxConsecutiveFailCount();

    /**
     * fetcher 不用时清理
     */
    void destroy();

    interface NewsAdListener {
        void onSuccess(List<INewsAdBean> list);

        void onFailed(int errCode, String errMsg);
    }
}
