/*
 * Keeps a queue of waiting ad listeners and fills an ad storage through one fetcher, one request
 * at a time. Listeners are served in arrival order, and each result serves only the head listener:
 * a success hands it everything in storage, a failure hands it the error. After every request, new
 * listener or storage read, it decides whether to fetch again. It fetches while listeners wait, or
 * while storage is below its minimum and the consecutive failure limit is not reached. Video
 * fetchers fetch only for waiting listeners.
 */
package com.velrono.android.module.news.feed.datafetcher;

import android.support.annotation.NonNull;

import com.velrono.android.module.news.feed.datafetcher.interfaces.INewsAdBean;
import com.velrono.android.module.news.feed.datafetcher.interfaces.INewsAdFetcher;
import com.velrono.android.module.news.feed.datafetcher.ttfetcher.NewsTTExpressAdFetcher;
import com.velrono.android.module.news.feed.datafetcher.ttfetcher.NewsVideoTTAdFetcher;
import com.velrono.android.module.news.feed.interfaces.AdActionListener;

import java.util.ArrayList;
import java.util.List;

public class NewsAdProducer {

    private NewsAdStorage mNewsAdStorage;
    private INewsAdFetcher mNewsAdFetcher;
    private List<NewsDataController.NewsAdListener> mProduceTasks = new ArrayList<>();

    private int mConsecutiveFailCount;
    private boolean mFetching;
    private final int mMaxConsecutiveFailCount;
    private String mCodeId;

    NewsAdProducer(@NonNull INewsAdFetcher adFetcher, @NonNull NewsAdStorage adStorage, String codeId) {
        mNewsAdFetcher = adFetcher;
        mNewsAdStorage = adStorage;
        // The failure limit is taken from the fetcher once, at construction.
        mMaxConsecutiveFailCount = mNewsAdFetcher.getMaxConsecutiveFailCount();
        mCodeId = codeId;
    }

    void startPreProduce() {
        checkProduce();
    }

    /**
     * Storage is drained before the check, so a refill starts when the minimum is above zero and
     * the failure limit is not reached.
     */
    List<INewsAdBean> getStorageAdData(){
        List<INewsAdBean> data = mNewsAdStorage.get();
        checkProduce();
        return data;
    }

    void addProduceTask(@NonNull NewsDataController.NewsAdListener listener) {
        mProduceTasks.add(listener);
//        消费缓存中的数据
        if (mNewsAdStorage.hasData()) {
            notifyFeedSuc();
        }
        checkProduce();
    }

    private void produce() {
        mFetching = true;
        mNewsAdFetcher.requestNewsAd(mCodeId, new INewsAdFetcher.NewsAdListener() {
            @Override
            public void onSuccess(List<INewsAdBean> ads) {
                // The flag is cleared before notifying, so a listener that queues another task
                // from its callback can start a new fetch.
                mFetching = false;
                // One success resets the failure count, which reopens preloading.
                mConsecutiveFailCount = 0;
                mNewsAdStorage.put(ads);

//                消费生产的数据
                notifyFeedSuc();
                checkProduce();
            }

            @Override
            public void onFailed(int code, String msg) {
                mFetching = false;
                mConsecutiveFailCount++;
                notifyFeedFailed(code, msg);
                checkProduce();
            }
        });
    }

    private void notifyFeedSuc() {
        if (mProduceTasks.size() > 0) {
            // Hands over and empties the whole storage, with hasMore fixed to true. With no
            // waiting listener the ads stay cached.
            mProduceTasks.remove(0).onSuccess(mNewsAdStorage.get(), true);
        }
    }

    private void notifyFeedFailed(int code, String msg) {
        if (mProduceTasks.size() > 0) {
            mProduceTasks.remove(0).onFailed(code, msg);
        }
    }

    private void checkProduce() {
        if (needProduce()) {
            produce();
        }
    }

    private boolean needProduce() {
        if (mFetching) {
            return false;
        }
        if (mNewsAdFetcher instanceof NewsVideoTTAdFetcher) {
//            视频广告不预加载，只为等待中的监听请求
            return mProduceTasks.size() > 0;
        }

        // Example: with a minimum of 2, one cached ad, no listeners and 1 failure under a limit of
        // 3, it fetches. At 3 failures it stops until a listener is queued.
        boolean notOverMinAd = !mNewsAdStorage.overMinCacheCount() && !reachMaxConsecutiveFailCount();
        boolean needConsumeAd = mProduceTasks.size() > 0;
        return notOverMinAd || needConsumeAd;
    }

//    连续请求失败次数是否达到上限
    private boolean reachMaxConsecutiveFailCount() {
        return mConsecutiveFailCount >= mMaxConsecutiveFailCount;
    }


    /**
     * The fetcher is destroyed first. Pending listeners are then dropped without a callback, and
     * cached ads are recycled.
     */
    void destroy() {
        mNewsAdFetcher.destroy();
        mProduceTasks.clear();
        mNewsAdStorage.destroy();
    }

    // 广告监听器
    public void setAdActionListener(AdActionListener ourNewsAdActionListener){
        // Only express-ad fetchers take the action listener; for any other fetcher the call does
        // nothing.
        if (mNewsAdFetcher instanceof NewsTTExpressAdFetcher){
            NewsTTExpressAdFetcher fetcher = (NewsTTExpressAdFetcher) mNewsAdFetcher;
            fetcher.setAdActionListener(ourNewsAdActionListener);
        }
    }
}
