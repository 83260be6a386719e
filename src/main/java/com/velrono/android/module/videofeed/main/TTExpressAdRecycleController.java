/*
 * Holds express ad beans in insertion order up to a maximum. When that limit is passed, it
 * destroys the native ad of the oldest bean and tells subclasses through onItemEvicted.
 */
package com.velrono.android.module.videofeed.main;

import android.support.annotation.NonNull;

import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoExpressTTAdBean;

import java.util.LinkedList;

/**
 * 穿山甲的渲染广告要维持一个缓存list去做回收操作
 */
public abstract class TTExpressAdRecycleController {
    private final LinkedList<VideoExpressTTAdBean> mExpressAds = new LinkedList<>();

    private int mMaxCount;

    public TTExpressAdRecycleController(int maxCount) {
        mMaxCount = maxCount;
    }

    /**
     * Lowering the limit evicts from the head until the size equals it; for example, 5 held with a
     * new max of 3 recycles the two oldest. Raising the limit evicts nothing.
     */
    public void resetMaxCount(int maxCount) {
        mMaxCount = maxCount;
        if (mExpressAds.size() <= mMaxCount) {
            return;
        }
        int trimSize = mExpressAds.size() - mMaxCount;
        for (int index = 0; index < trimSize; index++) {
            VideoExpressTTAdBean ttExpressAdBean = mExpressAds.removeFirst();
            recycleAd(ttExpressAdBean);
        }
    }

    public void put(@NonNull VideoExpressTTAdBean expressAdBean) {
        // A bean already held (by equals) is ignored and keeps its place. One add can pass the
        // limit by one at most, so trimToSize removes a single item.
        if (mExpressAds.contains(expressAdBean)) {
            return;
        }
        mExpressAds.add(expressAdBean);
        trimToSize(mMaxCount);
    }

    private void trimToSize(int maxSize) {
        if (mExpressAds.size() > maxSize) {
            VideoExpressTTAdBean expressAdBean = mExpressAds.remove(0);
            recycleAd(expressAdBean);
        }
    }

    public void destroy() {
        for (VideoExpressTTAdBean expressAdBean : mExpressAds) {
            recycleAd(expressAdBean);
        }
        mExpressAds.clear();
    }

    private void recycleAd(VideoExpressTTAdBean expressAdBean) {
        // Beans without a native ad are skipped with no onItemEvicted call. Others are flagged
        // destroyed before the native destroy.
        if (expressAdBean == null) {
            return;
        }
        if (expressAdBean.getTtNativeExpressAd() != null) {
            expressAdBean.setDestroyed(true);
            expressAdBean.getTtNativeExpressAd().destroy();

            onItemEvicted(expressAdBean);
        }
    }

    protected void onItemEvicted(VideoExpressTTAdBean expressAdBean) {

    }
}
