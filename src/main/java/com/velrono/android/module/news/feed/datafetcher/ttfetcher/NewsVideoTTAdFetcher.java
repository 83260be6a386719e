/*
 * Loads draw-feed video ads from the TT ad SDK and hands them to the news feed as ad beans.
 * requestNewsAd posts the load to BackgroundWorker and builds the slot with getAdSlot. On load, it
 * converts the ads with generateNewsAdBeans and then reports success or failure to both the
 * listener and NewsFetcherRecorder. The TTAdNative is created once in the constructor and reused
 * for every request, and the fail-count cap is fixed at construction.
 */
package com.velrono.android.module.news.feed.datafetcher.ttfetcher;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.velrono.android.basicarc.util.BackgroundWorker;
import com.velrono.android.module.news.feed.datafetcher.NewsAdError;
import com.velrono.android.module.news.feed.datafetcher.NewsFetcherRecorder;
import com.velrono.android.module.news.feed.datafetcher.interfaces.INewsAdBean;
import com.velrono.android.module.news.feed.datafetcher.interfaces.INewsAdFetcher;
import com.velrono.android.module.news.feed.model.bean.FeedTTAdHotVideoBean;
import com.velrono.android.module.toutiaoad.TTAdManagerHolder;

import java.util.ArrayList;
import java.util.List;

public class NewsVideoTTAdFetcher implements INewsAdFetcher {

    /**
     * Used when the caller passes zero or a negative cap.
     */
    private static final int MAX_CONSECUTIVE_FAIL_COUNT_DEFAULT = 15;

    private final int mMaxConsecutiveFailCount;

    private TTAdNative mTTAdNative;

    public NewsVideoTTAdFetcher(Context context, int maxConsecutiveFailCount) {
        // Example: 0 or -3 gives 15, while 8 stays 8.
        mMaxConsecutiveFailCount = maxConsecutiveFailCount <= 0 ? MAX_CONSECUTIVE_FAIL_COUNT_DEFAULT : maxConsecutiveFailCount;
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
    }

    @Override
    public void requestNewsAd(final String codeId, final NewsAdListener listener) {
        // load the ad off the calling thread
        BackgroundWorker.runBackground(new Runnable() {
            @Override
            public void run() {
                mTTAdNative.loadDrawFeedAd(getAdSlot(codeId), new TTAdNative.DrawFeedAdListener() {

                    @Override
                    public void onError(int code, String msg) {
                        // Failures are recorded even when there is no listener, unlike successes
                        // below.
                        if (listener != null) {
                            listener.onFailed(code, msg);
                        }
                        NewsFetcherRecorder.recordTTAdFail(NewsAdError.ERROR_CODE_REQUEST, NewsAdError.ERROR_MSG_REQUEST, code, msg);
                    }

                    @Override
                    public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                        // With a null listener, nothing is converted or recorded.
                        if (listener != null) {
                            List<INewsAdBean> newsAdBeans = generateNewsAdBeans(ads);
                            // An empty result, from a null list or a list of only null ads, is
                            // reported as failure code 1 rather than as an empty success.
                            if (newsAdBeans != null && newsAdBeans.size() > 0) {
                                listener.onSuccess(newsAdBeans);
                                NewsFetcherRecorder.recordTTAdSuccess(newsAdBeans.size());
                            } else {
                                listener.onFailed(1, "no_data");
                                NewsFetcherRecorder.recordTTAdFail(NewsAdError.ERROR_CODE_NO_DATA, NewsAdError.ERROR_MSG_NO_DATA);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * An empty or null codeId falls back to a built-in code id. Each request asks for three ads,
     * with an accepted image size of 1080 by 1920.
     */
    private AdSlot getAdSlot(String codeId) {
        return new AdSlot.Builder()
                .setCodeId(TextUtils.isEmpty(codeId) ? "945382323" : codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setAdCount(3)
                .build();
    }

    /**
     * Never returns null. A null input yields an empty list, null entries are skipped, and each
     * remaining ad is wrapped in order as a hot-video ad bean.
     */
    private List<INewsAdBean> generateNewsAdBeans(List<TTDrawFeedAd> ads) {
        List<INewsAdBean> list = new ArrayList<INewsAdBean>();
        if (ads == null) {
            return list;
        }

        for (TTDrawFeedAd ad : ads) {
            if (ad == null) {
                continue;
            }
            list.add(new FeedTTAdHotVideoBean(ad, INewsAdBean.TYPE_TT_HOT_VIDEO_AD));
        }

        return list;
    }

    @Override
    public int getMaxConsecutiveFailCount() {
        return mMaxConsecutiveFailCount;
    }

    @Override
    public void destroy() {
    }

    /**
     * Always true, so this ad source never reports itself exhausted.
     */
    @Override
    public boolean hasMore() {
        return true;
    }
}
