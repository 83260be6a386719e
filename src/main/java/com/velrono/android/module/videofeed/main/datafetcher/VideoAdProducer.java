/*
 * Keeps a VideoAdStorage topped up with ads from an IVideoAdFetcher and hands them to waiting
 * listeners in first-in, first-out order. Callers either pull whatever is cached through
 * getStorageAdData or queue an OnVideoAdProduceListener with addProduceTask, and each fetch result
 * serves only the oldest queued listener. Every entry point and every fetch callback ends in
 * checkProduce. It starts a request only when none is running, and only while the cache is below
 * its minimum and the failure streak is under the fetcher's limit, or while any listener still
 * waits. The fetching flag, failure counter and task queue are plain fields shared without
 * locking.
 */
package com.velrono.android.module.videofeed.main.datafetcher;

import android.support.annotation.NonNull;

import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoAdBean;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoAdFetcher;

import java.util.ArrayList;
import java.util.List;

public class VideoAdProducer {
    private final int mMaxConsecutiveFailCount;
    private int mConsecutiveFailCount;
    private IVideoAdFetcher mNewsAdFetcher;
    private VideoAdStorage mVideoAdStorage;
    private boolean mFetching;
    private String mCodeId;

    private List<OnVideoAdProduceListener> mProduceTasks = new ArrayList<>();

    public VideoAdProducer(@NonNull IVideoAdFetcher newsAdFetcher, @NonNull VideoAdStorage newsAdStorage, String codeId) {
        this.mNewsAdFetcher = newsAdFetcher;
        this.mVideoAdStorage = newsAdStorage;
        // The limit is read once here and kept in a final field, so the fetcher is asked for it
        // only at construction.
        this.mMaxConsecutiveFailCount = this.mNewsAdFetcher.getMaxConsecutiveFailCount();
        this.mCodeId = codeId;
    }

    public void startPreProduce() {
        checkProduce();
    }

    public List<IVideoAdBean> getStorageAdData() {
        List<IVideoAdBean> adBeans = mVideoAdStorage.get();
        // get() has just emptied the storage, so this check asks for more unless a request is
        // running or the failure limit is reached with no listener queued.
        checkProduce();
        return adBeans;
    }

    public void addProduceTask(OnVideoAdProduceListener onVideoAdProduceListener) {
        if (onVideoAdProduceListener == null) {
            return;
        }
        mProduceTasks.add(onVideoAdProduceListener);
        // With ads already cached, the oldest queued listener gets the whole cache at once; that
        // may be an earlier listener rather than the one just added.
        if (mVideoAdStorage.hasData()) {
            notifyFeedSuc();
        }
        checkProduce();
    }

    private void produce() {
        mFetching = true;
        mNewsAdFetcher.requestVideoAd(mCodeId, new IVideoAdFetcher.VideoAdListener() {
            @Override
            public void onSuccess(List<IVideoAdBean> videoAdBeans) {
                mFetching = false;
                // A success resets the streak, so background refilling resumes even after the
                // limit was reached.
                mConsecutiveFailCount = 0;
                mVideoAdStorage.put(videoAdBeans);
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
            // Only the oldest listener is served; later ones wait for further fetches, and hasMore
            // is always passed as true.
            OnVideoAdProduceListener listener = mProduceTasks.remove(0);
            listener.onSuccess(mVideoAdStorage.get(), true);
        }
    }

    private void notifyFeedFailed(int code, String msg) {
        if (mProduceTasks.size() > 0) {
            OnVideoAdProduceListener listener = mProduceTasks.remove(0);
            listener.onFailed(code, msg);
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
        // Example: with a minimum of 3, one cached ad and 2 failures against a limit of 2,
        // needCache is false, so a fetch starts only if a listener waits; queued listeners bypass
        // the failure limit.
        boolean needCache = !mVideoAdStorage.overMinCacheCount() && !reachMaxConsecutiveFailCount();
        boolean hasTasks = mProduceTasks.size() > 0;
        return needCache || hasTasks;
    }

    private boolean reachMaxConsecutiveFailCount() {
        return mConsecutiveFailCount >= mMaxConsecutiveFailCount;
    }

    /**
     * Listeners still queued are dropped without any callback.
     */
    public void destroy() {
        mNewsAdFetcher.destroy();
        mProduceTasks.clear();
    }

    public interface OnVideoAdProduceListener {
        void onSuccess(List<IVideoAdBean> newsAdBeans, boolean hasMore);

        void onFailed(int code, String msg);
    }
}
