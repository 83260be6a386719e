/*
 * Builds a feed producer and an ad producer, each with its own storage and a fetcher chosen by
 * category type, and forwards requests to them. Callers preload once, then queue listeners for
 * news or ads. Each listener gets at most one callback, success or failure, in request order.
 */
package com.velrono.android.module.news.feed.datafetcher;

import android.content.Context;

import com.velrono.android.basicarc.toutiao.TTFetcherUtils;
import com.velrono.android.module.news.feed.datafetcher.interfaces.INewsAdBean;
import com.velrono.android.module.news.feed.datafetcher.interfaces.INewsFeedBean;
import com.velrono.android.module.news.feed.datafetcher.ttfetcher.NewsTTFetcherFactory;
import com.velrono.android.module.news.feed.interfaces.AdActionListener;

import java.util.List;

public class NewsDataController {

//    底层数据加载依赖
    private NewsFeedStorage mFeedStorage;
    private NewsFeedProducer mNewsFeedProducer;

    private NewsAdStorage mAdDataStorage;
    private NewsAdProducer mNewsAdProducer;

    public NewsDataController(Context context, String category, int minCacheNewsFeed, int minCacheAd, int maxFeedFailCount, int maxAdFailCount, String adCodeID, String mtc, int cateType) {
        mFeedStorage = new NewsFeedStorage(minCacheNewsFeed);
        mAdDataStorage = new NewsAdStorage(minCacheAd);
        // Fetchers receive the application context, not the context passed in.
        mNewsFeedProducer = new NewsFeedProducer(NewsTTFetcherFactory.getTTFeedFetcher(cateType,
                        context.getApplicationContext(), TTFetcherUtils.getSecureKey(), TTFetcherUtils.getPartner(), category, maxFeedFailCount), mFeedStorage);
        mNewsAdProducer = new NewsAdProducer(NewsTTFetcherFactory.getAdFetcher(cateType, adCodeID, context.getApplicationContext(), maxAdFailCount), mAdDataStorage, adCodeID);
    }

    /**
     * Each producer starts a fetch if its storage is below its minimum; nothing is queued for
     * delivery.
     */
    public void startPreloadData() {
        mNewsFeedProducer.startPreProduce();
        mNewsAdProducer.startPreProduce();
    }

    public void fetchFeedAdData(NewsAdListener adListener) {
        // A null listener is dropped and starts no fetch.
        if (adListener == null) {
            return;
        }

        mNewsAdProducer.addProduceTask(adListener);
    }

//    获取缓存中的Ad数据
    public List<INewsAdBean> fecthCachedAdData(){
        return mNewsAdProducer.getStorageAdData();
    }

    public void fetchFeedNewsData(NewsFeedListener feedListener) {
        if (feedListener == null) {
            return;
        }
        mNewsFeedProducer.addProduceTask(feedListener);
    }

    /**
     * Stops both producers; queued listeners are discarded without a callback.
     */
    public void destroy() {
        mNewsFeedProducer.destroy();
        mNewsAdProducer.destroy();
    }

//    事件监听器
    public interface NewsFeedListener {

        void onSuccess(List<INewsFeedBean> beans, boolean hasMore);

        void onFailed(int code, String msg);
    }

    public interface NewsAdListener {

        void onSuccess(List<INewsAdBean> beans, boolean hasMore);

        void onFailed(int code, String msg);
    }

    // 广告监听器
    public void setAdActionListener(AdActionListener ourNewsAdActionListener){
        mNewsAdProducer.setAdActionListener(ourNewsAdActionListener);
    }
}
