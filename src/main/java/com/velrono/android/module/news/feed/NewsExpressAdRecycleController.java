/*
 * Keeps template ads in insertion order, alongside two maps that tie each ad to the scene owning
 * it and each scene to its ads. put registers an ad and, once past the cap, evicts the oldest.
 * remove, destroyScene and destroy each mark the bean destroyed, destroy its wrapped native
 * express ad and tell the owning scene through IAdRecycleScene.
 */
package com.velrono.android.module.news.feed;

import android.support.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.velrono.android.module.news.feed.datafetcher.interfaces.INewsAdBean;
import com.velrono.android.module.news.feed.model.bean.FeedExpressAdDynamicBean;
import com.velrono.android.module.news.feed.model.bean.FeedExpressTTADBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 管理模板广告的缓存与回收，超过最大数量时回收最早加入的广告
 */
public class NewsExpressAdRecycleController {

    //scene与广告的双向映射
    private final HashMap<IAdRecycleScene, List<FeedExpressAdDynamicBean>> mSceneAdMap = new HashMap<>();
    private final HashMap<FeedExpressAdDynamicBean, IAdRecycleScene> mAdSceneMap = new HashMap<>();
    private final ArrayList<FeedExpressAdDynamicBean> mExpressAds = new ArrayList<>();
    private int mMaxCount;

    public NewsExpressAdRecycleController(int maxCount) {
        mMaxCount = maxCount;
    }

    /**
     * Shrinking the cap evicts the oldest ads at once: 8 held with a new cap of 5 removes the
     * first 3. The sublist is copied because remove edits mExpressAds.
     */
    public void resetMaxCount(int maxCount) {
        mMaxCount = maxCount;
        if (mExpressAds.size() <= mMaxCount) {
            return;
        }
        final int trimIndex = mExpressAds.size() - mMaxCount;
        for (FeedExpressAdDynamicBean ad : new ArrayList<>(mExpressAds.subList(0, trimIndex))) {
            remove(ad);
        }
    }

    //同一广告不重复加入
    public void put(@NonNull IAdRecycleScene scene, @NonNull FeedExpressAdDynamicBean ad) {
        // Duplicates are found with equals; a repeated put leaves the ad under its first scene.
        if (mExpressAds.contains(ad)) {
            return;
        }
        put2SceneAdMap(scene, ad);
        mExpressAds.add(ad);
        trimToSize(mMaxCount);
    }

    private void put2SceneAdMap(@NonNull IAdRecycleScene scene, @NonNull FeedExpressAdDynamicBean ad) {
        List<FeedExpressAdDynamicBean> exists = mSceneAdMap.get(scene);
        if (exists == null) {
            exists = new ArrayList<>();
            mSceneAdMap.put(scene, exists);
        }
        exists.add(ad);
        mAdSceneMap.put(ad, scene);
    }

    /**
     * Drops at most one ad, which is enough because put adds one at a time.
     */
    private void trimToSize(int maxSize) {
        if (mExpressAds.size() > maxSize) {
            remove(mExpressAds.get(0));
        }
    }

    /**
     * Unknown ads are ignored, so removing an ad twice does not destroy it twice.
     */
    public void remove(FeedExpressAdDynamicBean ad) {
        if (mExpressAds.contains(ad)) {
            mExpressAds.remove(ad);
            IAdRecycleScene scene = mAdSceneMap.remove(ad);
            List<FeedExpressAdDynamicBean> exists = null;
            if (scene != null && (exists = mSceneAdMap.get(scene)) != null) {
                exists.remove(ad);
            }
            recycleAd(scene, ad);
        }
    }

    private void recycleAd(IAdRecycleScene scene, @NonNull FeedExpressAdDynamicBean ad) {
        ad.setDestroyed(true);
        if (ad.getTTNativeExpressAd() != null)
            ad.getTTNativeExpressAd().destroy();
        onItemEvicted(scene, ad);
    }

    private void onItemEvicted(IAdRecycleScene scene, @NonNull FeedExpressAdDynamicBean ad) {
        if (scene != null)
            scene.onItemEvicted(ad);
    }

    /**
     * The scene's list is detached from the map first, so remove finds no list for that scene and
     * never edits the list being iterated.
     */
    public void destroyScene(@NonNull IAdRecycleScene scene) {
        List<FeedExpressAdDynamicBean> removeList = mSceneAdMap.remove(scene);
        if (removeList == null) return;
        for (FeedExpressAdDynamicBean adBean : removeList) {
            remove(adBean);
        }
    }

    /**
     * Recycles every held ad and notifies its scene, then clears all state.
     */
    public void destroy() {
        for (FeedExpressAdDynamicBean ad : mExpressAds) {
            recycleAd(mAdSceneMap.get(ad), ad);
        }
        mExpressAds.clear();
        mSceneAdMap.clear();
        mAdSceneMap.clear();
    }

    /**
     * Only destroys the SDK ads of FeedExpressTTADBean items; the controller's lists and maps are
     * left untouched.
     */
    public static void recyclerAd(@NonNull List<INewsAdBean> removeAdList) {
        for (INewsAdBean newsAdBean : removeAdList) {
            if (newsAdBean instanceof FeedExpressTTADBean) {
                TTNativeExpressAd ttNativeExpressAd = ((FeedExpressTTADBean) newsAdBean).getTTNativeExpressAd();
                if (ttNativeExpressAd != null)
                    ttNativeExpressAd.destroy();
            }
        }
    }

    public interface IAdRecycleScene {
        void onItemEvicted(FeedExpressAdDynamicBean ad);
    }
}
