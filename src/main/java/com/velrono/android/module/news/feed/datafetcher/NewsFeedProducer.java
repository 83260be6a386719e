/*
 * Fills a news feed storage through one fetcher and serves queued listeners in arrival order, much
 * like the ad side but with a paced main-thread loop. Each fetch is posted as a delayed message on
 * a main-looper handler, and at most one such message is pending. After a result, the next fetch
 * waits so that successive fetches start about 1100 ms apart. It keeps fetching while listeners
 * wait, or while storage is below its minimum, failures are under the limit and the fetcher
 * reports more data.
 */
package com.velrono.android.module.news.feed.datafetcher;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.module.news.feed.datafetcher.interfaces.INewsFeedBean;
import com.velrono.android.module.news.feed.datafetcher.interfaces.INewsFeedFetcher;

import java.util.ArrayList;
import java.util.List;

public class NewsFeedProducer {

    private static final int WHAT_MSG_PRODUCE_FEED = 1;
    /**
     * Minimum spacing in milliseconds between the start of one fetch and the start of the next.
     */
    private static final long PRODUCE_DELAY = 1100;

    private NewsFeedStorage mNewsFeedStorage;
    private INewsFeedFetcher mFeedFetcher;
    private List<NewsDataController.NewsFeedListener> mProduceTasks = new ArrayList<>();

    private int mConsecutiveFailCount;
    /**
     * Start time of the latest request, set in onBegin and read by getProduceDelay.
     */
    private long mNextProduceStartTime;
    private boolean mFetching;
    private final int mMaxConsecutiveFailCount;
    /**
     * Uses the main looper, so fetches begin on the main thread whichever thread asks for them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_MSG_PRODUCE_FEED) {
                produce();
            }
        }
    };

    NewsFeedProducer(@NonNull INewsFeedFetcher fetcher, @NonNull NewsFeedStorage feedStorage) {
        mFeedFetcher = fetcher;
        mNewsFeedStorage = feedStorage;
        mMaxConsecutiveFailCount = mFeedFetcher.getMaxConsecutiveFailCount();
    }

    void startPreProduce() {
        checkProduce(0);
    }

    void addProduceTask(@NonNull NewsDataController.NewsFeedListener listener) {
        mProduceTasks.add(listener);
//        消费缓存中的数据
        if (mNewsFeedStorage.hasData()) {
            // Cached news goes to the oldest waiting listener, together with the fetcher's current
            // more-data flag.
            notifyFeedSuc(mFeedFetcher.hasMore());
        }
        checkProduce(0);
    }

    private void produce() {
        mFetching = true;
        mFeedFetcher.requestNewsFeed(new INewsFeedFetcher.NewsFeedListener() {
            @Override
            public void onBegin() {
                mNextProduceStartTime = VelronoUtils.getCurrentTimeMillis();
            }

            @Override
            public void onSuccess(List<INewsFeedBean> feed) {
                mFetching = false;
                mConsecutiveFailCount = 0;
                mNewsFeedStorage.put(feed);

//                消费生产的数据
                notifyFeedSuc(mFeedFetcher.hasMore());
                // Example: a request that began 400 ms ago gives a delay of 700 ms, and one that
                // took 1500 ms gives 0.
                checkProduce(getProduceDelay());
            }

            @Override
            public void onFailed(int code, String msg) {
                mFetching = false;
                mConsecutiveFailCount++;
                notifyFeedFailed(code, msg);
                // Failures are paced the same way, so with listeners waiting a failing fetch
                // retries about every 1.1 s regardless of the failure count.
                checkProduce(getProduceDelay());
            }
        });
    }

    private long getProduceDelay() {
        long elapse = VelronoUtils.getCurrentTimeMillis() - mNextProduceStartTime;
        // Before any request the start time is 0, so the elapsed time is large and the delay comes
        // out 0.
        return elapse > PRODUCE_DELAY ? 0 : PRODUCE_DELAY - elapse;
    }

    private void notifyFeedSuc(boolean hasMore) {
        if (mProduceTasks.size() > 0) {
            mProduceTasks.remove(0).onSuccess(mNewsFeedStorage.get(), hasMore);
        }


    }

    private void notifyFeedFailed(int code, String msg) {
        if (mProduceTasks.size() > 0) {
            mProduceTasks.remove(0).onFailed(code, msg);
        }
    }

    private void notifyFeedNoMoreData() {
//        当前剩余的feed新闻列表 告知没有更多数据了
        if (mProduceTasks.size() > 0) {
            for (NewsDataController.NewsFeedListener l : mProduceTasks) {
                l.onFailed(NewsFeedError.ERROR_CODE_NO_MORE_DATA, NewsFeedError.ERROR_MSG_NO_MORE_DATA);
                NewsFetcherRecorder.recordFeedNoMoreData();
            }
            mProduceTasks.clear();
        }
    }

    private void checkProduce(long delayTime) {
        if (needProduce()) {
            delayProduce(delayTime);
        }
    }

    private boolean needProduce() {
        if (mFetching) {
            return false;
        }
        // Preloading needs all three: room below the minimum, failures under the limit, and more
        // data from the fetcher. A waiting listener alone overrides them.
        boolean notOverMinFeed = !mNewsFeedStorage.overMinCacheCount() && !reachMaxConsecutiveFailCount() && mFeedFetcher.hasMore();
        boolean needConsumeFeed = mProduceTasks.size() > 0;
        return notOverMinFeed || needConsumeFeed;
    }

    private void delayProduce(long delayTime) {
        // A pending message means a fetch is already scheduled, so its delay stands and the new
        // request is dropped.
        if (mHandler.hasMessages(WHAT_MSG_PRODUCE_FEED)) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = WHAT_MSG_PRODUCE_FEED;
        mHandler.sendMessageDelayed(msg, delayTime);
    }

    private boolean reachMaxConsecutiveFailCount() {
        return mConsecutiveFailCount >= mMaxConsecutiveFailCount;
    }

    void destroy() {
        mFeedFetcher.destroy();
        mProduceTasks.clear();
        // Removing every message cancels any scheduled fetch.
        mHandler.removeCallbacksAndMessages(null);
    }

}
