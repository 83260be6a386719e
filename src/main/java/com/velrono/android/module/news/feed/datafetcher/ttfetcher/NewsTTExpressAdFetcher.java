/*
 * Loads template (express) ads through the ad SDK, renders each one, and reports them only after
 * every ad in the batch has finished rendering. requestNewsAd rejects an empty code id at once,
 * otherwise hands the SDK load to BackgroundWorker; a per-request SDK listener counts outstanding
 * renders and gathers the successes, then callback converts them to beans and reports success or a
 * no-data failure. Clicks and impressions go to whatever AdActionListener is set when they happen.
 * After destroy, finished batches are handed to NewsExpressAdRecycleController instead of the
 * listener.
 */
package com.velrono.android.module.news.feed.datafetcher.ttfetcher;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.util.BackgroundWorker;
import com.velrono.android.module.news.feed.NewsExpressAdRecycleController;
import com.velrono.android.module.news.feed.datafetcher.NewsAdError;
import com.velrono.android.module.news.feed.datafetcher.NewsFetcherRecorder;
import com.velrono.android.module.news.feed.datafetcher.interfaces.INewsAdBean;
import com.velrono.android.module.news.feed.datafetcher.interfaces.INewsAdFetcher;
import com.velrono.android.module.news.feed.interfaces.AdActionListener;
import com.velrono.android.module.news.feed.model.bean.FeedExpressTTADBean;
import com.velrono.android.module.toutiaoad.TTAdManagerHolder;

import java.util.ArrayList;
import java.util.List;

public class NewsTTExpressAdFetcher implements INewsAdFetcher {

    private static final int MAX_CONSECUTIVE_FAIL_COUNT_DEFAULT = 15;
    private TTAdNative mTTAdNative;
    private final int mMaxConsecutiveFailCount;
    /**
     * Set by destroy and read only when a batch finishes, so a load already in flight still
     * completes but its ads are recycled rather than delivered.
     */
    private boolean mDestroyed;
    /**
     * Read at click and show time rather than captured per request, so setting it after
     * requestNewsAd still affects ads already loaded.
     */
    AdActionListener mAdActionListener;

    public NewsTTExpressAdFetcher(Context context, int maxConsecutiveFailCount) {
        mMaxConsecutiveFailCount = maxConsecutiveFailCount <= 0 ? MAX_CONSECUTIVE_FAIL_COUNT_DEFAULT : maxConsecutiveFailCount;
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
    }

    @Override
    public void requestNewsAd(final String codeId, final NewsAdListener listener) {

        // Unlike the ordinary ad fetcher there is no fallback id: an empty or null code id fails
        // synchronously with the no-code-id error and nothing is recorded.
        if (TextUtils.isEmpty(codeId)) {
            if (listener != null) {
                listener.onFailed(NewsAdError.ERROR_CODE_NO_CODE_ID, NewsAdError.ERROR_MSG_NO_CODE_ID);
            }
            return;
        }

        BackgroundWorker.runBackground(() -> mTTAdNative.loadNativeExpressAd(getAdSlot(codeId), new TTAdNative.NativeExpressAdListener() {

            // Kept inside the per-request SDK listener, so concurrent requests hold separate
            // counts and result lists.
            private int mCountWaitForRender;
            private List mRenderedAds = new ArrayList();

            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onFailed(code, message);
                }
                NewsFetcherRecorder.recordTTAdFail(NewsAdError.ERROR_CODE_REQUEST, NewsAdError.ERROR_MSG_REQUEST, code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null batch goes straight to callback, which turns it into the
                // no-data failure.
                if (ads == null || ads.size() == 0) {
                    callback(listener, null);
                } else {
                    // Set to the full batch size, null entries included, before any render starts,
                    // so each entry must count down exactly once for the total to reach zero.
                    mCountWaitForRender = ads.size();
                    for (TTNativeExpressAd ad : ads) {
                        if (ad == null) {
                            // A null entry can never render, so it is counted as finished and
                            // failed right away.
                            onItemRenderFinish(listener, null, false);
                            continue;
                        }
                        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                            // Clicks and shows only notify the action listener; they do not touch
                            // the render count.
                            @Override
                            public void onAdClicked(View view, int type) {
                                if (mAdActionListener != null) {
                                    mAdActionListener.onExpressAdClicked(ad, view, type);
                                }
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                // 展示
                                if (mAdActionListener != null) {
                                    mAdActionListener.onExpressAdShow(ad, view, type);
                                }
                            }

                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                // A failed render still counts down, so one bad ad cannot hold
                                // back the rest of the batch.
                                onItemRenderFinish(listener, ad, false);
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                onItemRenderFinish(listener, ad, true);
                            }
                        });

                        // Called after the interaction listener is attached, since the render
                        // outcome arrives through that listener.
                        ad.render();
                    }
                }
            }

            // 所有广告渲染结束后再统一回调
            void onItemRenderFinish(NewsAdListener listener, TTNativeExpressAd ad, boolean isRenderSuccess) {
                // Example: three ads where one is null, one renders and one fails; the count goes
                // 3, 2, 1, 0 and callback receives a list holding only the rendered ad.
                if (ad != null && isRenderSuccess) {
                    mRenderedAds.add(ad);
                }
                mCountWaitForRender--;
                if (mCountWaitForRender == 0) {
                    callback(listener, mRenderedAds);
                }
            }
        }));
    }

    /**
     * Runs once per batch with the rendered ads or null. Conversion happens before the destroyed
     * check so recycled ads are wrapped as beans first; with no listener the result is dropped
     * unrecorded.
     */
    void callback(NewsAdListener listener, List<TTNativeExpressAd> ads) {
        List<INewsAdBean> newsAdBeans = generateNewsAdBeans(ads);

        if (mDestroyed) {

            NewsExpressAdRecycleController.recyclerAd(newsAdBeans);
            return;
        }

        if (listener == null) {
            return;
        }
        // Zero usable ads is reported as failure code 1 with the no-data message.
        if (newsAdBeans == null || newsAdBeans.size() <= 0) {

            listener.onFailed(1, "no_data");
            NewsFetcherRecorder.recordTTAdFail(NewsAdError.ERROR_CODE_NO_DATA, NewsAdError.ERROR_MSG_NO_DATA);
        } else {
            listener.onSuccess(newsAdBeans);
            NewsFetcherRecorder.recordTTAdSuccess(newsAdBeans.size());
        }
    }

    private AdSlot getAdSlot(String codeId) {
        // Asks for three ads whose express view width is VelronoApplication.SCREEN_WIDTH, with
        // deep links allowed.
        return new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(VelronoApplication.SCREEN_WIDTH, 0)
                .setImageAcceptedSize(1080, 1920)
                .setAdCount(3)
                .build();
    }

    @NonNull
    private List<INewsAdBean> generateNewsAdBeans(List<TTNativeExpressAd> ads) {
        // Wraps each non-null ad in a FeedExpressTTADBean of kind TYPE_EXPRESS_TT_AD; null input
        // yields an empty list, never null.
        List<INewsAdBean> retNewsAdBeans = new ArrayList<>();
        if (ads == null) {
            return retNewsAdBeans;
        }

        //生成相应的bean
        for (TTNativeExpressAd item : ads) {
            if (item == null) {
                continue;
            }
            FeedExpressTTADBean feedExpressTTADBean = new FeedExpressTTADBean(item, INewsAdBean.TYPE_EXPRESS_TT_AD);
            retNewsAdBeans.add(feedExpressTTADBean);
        }
        return retNewsAdBeans;

    }

    @Override
    public boolean hasMore() {
        return true;
    }

    @Override
    public int getMaxConsecutiveFailCount() {
        return mMaxConsecutiveFailCount;
    }

    public void setAdActionListener(AdActionListener adActionListener) {
        mAdActionListener = adActionListener;
    }

    @Override
    public void destroy() {
        // Only raises the flag; SDK loads already started are not cancelled.
        mDestroyed = true;
    }

}
