/*
 * Loads draw-feed ads through the ad SDK and hands them to an IVideoAdFetcher listener as
 * IVideoAdBean items. requestVideoAd posts the SDK load onto BackgroundWorker using a slot built
 * by getAdSlot. The SDK callback then either forwards its error or wraps each non-null
 * TTDrawFeedAd through generateNewsAdBeans. Outcomes are also reported to VideoFetcherRecorder.
 * The TTAdNative and the fail limit are set once in the constructor and never changed.
 */
package com.velrono.android.module.videofeed.main.datafetcher.ttfetcher;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.velrono.android.basicarc.util.BackgroundWorker;
import com.velrono.android.module.toutiaoad.TTAdManagerHolder;
import com.velrono.android.module.videofeed.main.datafetcher.VideoAdError;
import com.velrono.android.module.videofeed.main.datafetcher.VideoFetcherRecorder;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoTTAdBean;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoAdBean;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoAdFetcher;

import java.util.ArrayList;
import java.util.List;

public class VideoTTAdFetcher implements IVideoAdFetcher {

    private static final int MAX_CONSECUTIVE_FAIL_COUNT_DEFAULT = 15;
    private TTAdNative mTTAdNative;
    private final int mMaxConsecutiveFailCount;

    public VideoTTAdFetcher(Context context, int maxConsecutiveFailCount) {
        // A zero or negative limit falls back to 15, so passing 0 gives 15 while passing 5 keeps
        // 5.
        mMaxConsecutiveFailCount = (maxConsecutiveFailCount <= 0) ? MAX_CONSECUTIVE_FAIL_COUNT_DEFAULT : maxConsecutiveFailCount;
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
    }

    @Override
    public boolean hasMore() {
        // Always true, so nothing here ever marks this ad source as exhausted.
        return true;
    }

    @Override
    public int getMaxConsecutiveFailCount() {
        return mMaxConsecutiveFailCount;
    }

    @Override
    public void requestVideoAd(final String codeId, final VideoAdListener listener) {
        // The SDK load is started from BackgroundWorker rather than on the caller's thread, and
        // results come back only through the listener.
        BackgroundWorker.runBackground(new Runnable() {
            @Override
            public void run() {
                mTTAdNative.loadDrawFeedAd(getAdSlot(codeId), new TTAdNative.DrawFeedAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        if (listener != null) {
                            listener.onFailed(code, msg);
                        }
                        // The failure is recorded with this module's request-error code plus the
                        // SDK's own code and message, and it is recorded even when no listener was
                        // given.
                        VideoFetcherRecorder.recordTTAdFail(VideoAdError.ERROR_CODE_REQUEST, VideoAdError.ERROR_MSG_REQUEST, code, msg);
                    }

                    @Override
                    public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                        // With no listener the loaded ads are dropped, and neither success nor
                        // failure is recorded.
                        if (listener != null) {
                            List<IVideoAdBean> adBeans = generateNewsAdBeans(ads);
                            if (adBeans != null && adBeans.size() > 0) {
                                listener.onSuccess(adBeans);
                                VideoFetcherRecorder.recordTTAdSuccess(adBeans.size());
                            } else {
                                // A load that yields no usable ad, such as a null list or one
                                // holding only nulls, becomes a failure instead of an empty
                                // success.
                                listener.onFailed(1, "no_data");
                                VideoFetcherRecorder.recordTTAdFail(VideoAdError.ERROR_CODE_NO_DATA, VideoAdError.ERROR_MSG_NO_DATA);
                            }
                        }
                    }
                });
            }
        });
    }

    private AdSlot getAdSlot(String codeId) {
        int widthPx = 1080;
        int heightPx = 1920;
        // An empty or null codeId is replaced by a fixed code id string. The slot asks for 3 ads,
        // allows deep links and sets a 1080x1920 px image size.
        return new AdSlot.Builder().setCodeId(TextUtils.isEmpty(codeId) ? "YOUR_AD_CODE_ID" : codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(widthPx, heightPx)
                .setAdCount(3)
                .build();
    }

    @Override
    public void destroy() {

    }

    private List<IVideoAdBean> generateNewsAdBeans(List<TTDrawFeedAd> ads) {
        List<IVideoAdBean> adBeans = new ArrayList<>();
        // A null SDK list gives an empty list rather than null, which requestVideoAd then reports
        // as no_data. Null entries are skipped, so [ad, null, ad] yields two beans.
        if (ads == null) {
            return adBeans;
        }
        for (TTDrawFeedAd ttDrawFeedAd : ads) {
            if (ttDrawFeedAd == null) {
                continue;
            }
            adBeans.add(new VideoTTAdBean(ttDrawFeedAd));
        }
        return adBeans;
    }
}
