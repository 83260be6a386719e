/*
 * Feeds queued OnVideoFeedProduceListener callers from a VideoFeedStorage that an
 * IVideoFeedFetcher fills one item at a time. Each arriving item is stored and then the whole
 * cache is drained to the oldest queued listener, so one request can serve several listeners in
 * turn. Requests are scheduled as a Handler message on the main looper; only one message can be
 * pending, and request starts are spaced at least PRODUCE_DELAY apart. Background refilling stops
 * when the cache reaches its minimum, the failure streak hits the fetcher's limit or the fetcher
 * reports no more data, but any queued listener still forces a request.
 */
package com.velrono.android.module.videofeed.main.datafetcher;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoFeedBean;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoFeedFetcher;

import java.util.ArrayList;
import java.util.List;

public class VideoFeedProducer {
    /**
     * Minimum gap in milliseconds between the start of one request and the start of the next.
     */
    private static final long PRODUCE_DELAY = 1100;

    private final int mMaxConsecutiveFailCount;
    private int mConsecutiveFailCount;
    private IVideoFeedFetcher mFeedFetcher;
    private VideoFeedStorage mVideoFeedStorage;
    private boolean mFetching;
    /**
     * Set in onBegin; getProduceDelay measures elapsed time from this moment.
     */
    private long mNextProduceStartTime;

    private List<OnVideoFeedProduceListener> mProduceTasks = new ArrayList<>();

    public VideoFeedProducer(@NonNull IVideoFeedFetcher feedFetcher, @NonNull VideoFeedStorage videoFeedStorage) {
        this.mFeedFetcher = feedFetcher;
        this.mVideoFeedStorage = videoFeedStorage;
        this.mMaxConsecutiveFailCount = this.mFeedFetcher.getMaxConsecutiveFailCount();
    }

    public void startPreProduce() {
        checkProduce(0);
    }

    public void addProduceTask(OnVideoFeedProduceListener onVideoFeedProduceListener) {
        if (onVideoFeedProduceListener == null) {
            return;
        }
        mProduceTasks.add(onVideoFeedProduceListener);
        if (mVideoFeedStorage.hasData()) {
            // Serves the oldest queued listener, which is not necessarily the one just added.
            notifyFeedSuc(mFeedFetcher.hasMore());
        }
        checkProduce(0);
    }

    private void produce() {
        mFetching = true;
        mFeedFetcher.requestVideoFeed(new IVideoFeedFetcher.VideoFeedListener() {
            @Override
            public void onBegin() {
                // Stamped when the request begins, not when it ends, so a slow request shortens or
                // removes the wait before the next one.
                mNextProduceStartTime = VelronoUtils.getCurrentTimeMillis();
            }

            @Override
            public void onItemObtain(IVideoFeedBean videoFeedBean) {
                mVideoFeedStorage.add(videoFeedBean);
                // Each item triggers delivery: with three listeners queued, three arriving items
                // serve them one after another, each receiving the single cached item.
                notifyFeedSuc(mFeedFetcher.hasMore());
            }

            @Override
            public void onSuccess(List<IVideoFeedBean> videoFeedBeans) {
                mFetching = false;
                mConsecutiveFailCount = 0;
                // The batch list is not used here; its items were already stored one by one
                // through onItemObtain.
                checkProduce(getProduceDelay());
            }

            @Override
            public void onFailed(int code, String msg) {
                mFetching = false;
                mConsecutiveFailCount++;
                notifyFeedFailed(code, msg);
                checkProduce(getProduceDelay());
            }
        });
    }

    /**
     * Example: if the request began 400 ms ago the delay is 1100 - 400 = 700 ms; if it began 1500
     * ms ago the delay is 0.
     */
    private long getProduceDelay() {
        long timeInterval = VelronoUtils.getCurrentTimeMillis() - mNextProduceStartTime;
        if (timeInterval > PRODUCE_DELAY) {
            return 0;
        } else {
            return PRODUCE_DELAY - timeInterval;
        }
    }

    private void notifyFeedSuc(boolean hasMore) {
        if (mProduceTasks.size() > 0) {
            OnVideoFeedProduceListener listener = mProduceTasks.remove(0);
            listener.onSuccess(mVideoFeedStorage.get(), hasMore);
        }
    }

    private void notifyFeedFailed(int code, String msg) {
        if (mProduceTasks.size() > 0) {
            OnVideoFeedProduceListener listener = mProduceTasks.remove(0);
            listener.onFailed(code, msg);
        }
    }

    private void notifyFeedNoMoreData() {
        if (mProduceTasks.size() > 0) {
            // Unlike the other notifiers, this fails every queued listener at once and records one
            // event per listener.
            for (OnVideoFeedProduceListener listener : mProduceTasks) {
                listener.onFailed(VideoFeedError.ERROR_CODE_NO_MORE_DATA, VideoFeedError.ERROR_MSG_NO_MORE_DATA);
                VideoFetcherRecorder.recordFeedNoMoreData();
            }
            mProduceTasks.clear();
        }
    }

    private void checkProduce(long delay) {
        if (needProduce()) {
            delayProduce(delay);
        }
    }

    private boolean needProduce() {
        if (mFetching) {
            return false;
        }
        // needCache also requires hasMore, so an exhausted feed stops background refills, while
        // queued listeners can still force a request.
        boolean needCache = !mVideoFeedStorage.overMinCacheCount() && !reachMaxConsecutiveFailCount() && mFeedFetcher.hasMore();
        boolean hasTasks = mProduceTasks.size() > 0;
        return needCache || hasTasks;
    }

    private static final int WHAT_MSG_PRODUCE_FEED = 1;

    /**
     * Bound to the main looper, so produce runs on the main thread whichever thread called
     * checkProduce.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_MSG_PRODUCE_FEED) {
                produce();
            }
        }
    };

    private void delayProduce(long delay) {
        // A pending message means a request is already scheduled; the new delay is dropped rather
        // than replacing the old one.
        if (mHandler.hasMessages(WHAT_MSG_PRODUCE_FEED)) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = WHAT_MSG_PRODUCE_FEED;
        mHandler.sendMessageDelayed(msg, delay);
    }

    private boolean reachMaxConsecutiveFailCount() {
        return mConsecutiveFailCount >= mMaxConsecutiveFailCount;
    }

    public void destroy() {
        mFeedFetcher.destroy();
        mProduceTasks.clear();
        // Removing every message cancels any scheduled produce; listeners still queued are dropped
        // without a callback.
        mHandler.removeCallbacksAndMessages(null);
    }

    public interface OnVideoFeedProduceListener {
        void onSuccess(List<IVideoFeedBean> videoFeedBeans, boolean hasMore);

        void onFailed(int code, String msg);
    }
}
