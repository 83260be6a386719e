/*
 * Loads ordinary feed ads through the ad SDK and turns them into list beans for the news feed.
 * requestNewsAd hands the SDK load call to BackgroundWorker, and the SDK callback either forwards
 * the error or converts the returned ads with generateNewsAdBeans and reports them, logging
 * outcomes through NewsFetcherRecorder. The fetcher keeps no per-request state, hasMore always
 * answers true, and destroy does nothing.
 */
package com.velrono.android.module.news.feed.datafetcher.ttfetcher;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.velrono.android.basicarc.util.BackgroundWorker;
import com.velrono.android.module.news.feed.datafetcher.NewsAdError;
import com.velrono.android.module.news.feed.datafetcher.NewsFetcherRecorder;
import com.velrono.android.module.news.feed.datafetcher.interfaces.INewsAdBean;
import com.velrono.android.module.news.feed.datafetcher.interfaces.INewsAdFetcher;
import com.velrono.android.module.news.feed.model.bean.FeedTTADBean;
import com.velrono.android.module.toutiaoad.TTAdManagerHolder;

import java.util.ArrayList;
import java.util.List;

public class NewsTTAdFetcher implements INewsAdFetcher {

    /**
     * Used when the constructor gets zero or a negative count, e.g. 0 becomes 15 while 8 stays 8.
     */
    private static final int MAX_CONSECUTIVE_FAIL_COUNT_DEFAULT = 15;
    private TTAdNative mTTAdNative;
    private final int mMaxConsecutiveFailCount;

    public NewsTTAdFetcher(Context context, int maxConsecutiveFailCount) {
        mMaxConsecutiveFailCount = maxConsecutiveFailCount <= 0 ? MAX_CONSECUTIVE_FAIL_COUNT_DEFAULT : maxConsecutiveFailCount;
        // One SDK native-ad loader per fetcher, reused by every request.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
    }

    @Override
    public void requestNewsAd(final String codeId, final NewsAdListener listener) {

        BackgroundWorker.runBackground(new Runnable() {
            @Override
            public void run() {
                mTTAdNative.loadFeedAd(getAdSlot(codeId), new TTAdNative.FeedAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // The SDK error reaches the listener unchanged; the recorder logs it under
                        // the fetcher's own request error with the SDK code attached.
                        if (listener != null) {
                            listener.onFailed(code, message);
                        }
                        NewsFetcherRecorder.recordTTAdFail(NewsAdError.ERROR_CODE_REQUEST, NewsAdError.ERROR_MSG_REQUEST, code, message);
                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> ads) {
                        // With no listener the ads are neither converted nor recorded.
                        if (listener != null) {
                            List<INewsAdBean> newsAdBeans = generateNewsAdBeans(ads);
                            // An empty or all-null batch counts as failure: the listener gets code
                            // 1 with the no-data message and the recorder logs the no-data error.
                            if (newsAdBeans == null || newsAdBeans.size() <= 0) {

                                listener.onFailed(1, "no_data");
                                NewsFetcherRecorder.recordTTAdFail(NewsAdError.ERROR_CODE_NO_DATA, NewsAdError.ERROR_MSG_NO_DATA);
                            } else {
                                listener.onSuccess(newsAdBeans);
                                NewsFetcherRecorder.recordTTAdSuccess(newsAdBeans.size());
                            }
                        }
                    }
                });
            }
        });

    }

    private AdSlot getAdSlot(String codeId) {
        // Asks for three ads with deep links allowed; an empty or null code id falls back to a
        // fixed built-in id, so this fetcher does not fail early for a missing id.
        return new AdSlot.Builder()
                .setCodeId(TextUtils.isEmpty(codeId) ? "945382530" : codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setAdCount(3)
                .build();
    }

    /**
     * Wraps each non-null ad in a FeedTTADBean of kind TYPE_TT_AD; null input gives an empty list,
     * never null, and e.g. [ad, null, ad] yields two beans.
     */
    private List<INewsAdBean> generateNewsAdBeans(List<TTFeedAd> ads) {
        List<INewsAdBean> retNewsAdBeans = new ArrayList<>();
        if (ads == null) {
            return retNewsAdBeans;
        }

        //生成相应的bean
        for (TTFeedAd item : ads) {
            if (item == null) {
                continue;
            }
            FeedTTADBean feedTTADBean = new FeedTTADBean(item, INewsAdBean.TYPE_TT_AD);
            retNewsAdBeans.add(feedTTADBean);
        }
        return retNewsAdBeans;

    }

    @Override
    public boolean hasMore() {
        // Ads are treated as unlimited, so this fetcher never signals an end of data.
        return true;
    }

    @Override
    public int getMaxConsecutiveFailCount() {
        return mMaxConsecutiveFailCount;
    }

    @Override
    public void destroy() {

    }
}
