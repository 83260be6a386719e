/*
 * Loads template-rendered (express) draw-feed ads through the ad SDK and delivers them to an
 * IVideoAdFetcher listener as IVideoAdBean items. requestVideoAd first rejects an empty code id,
 * then posts the SDK load onto BackgroundWorker with a slot from getAdSlot. The SDK callback
 * either forwards its error or wraps each non-null TTNativeExpressAd via generateNewsAdBeans.
 * Results are also reported to VideoFetcherRecorder. The TTAdNative and the fail limit are set
 * once in the constructor and never changed.
 */
package com.velrono.android.module.videofeed.main.datafetcher.ttfetcher;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.util.BackgroundWorker;
import com.velrono.android.module.toutiaoad.TTAdManagerHolder;
import com.velrono.android.module.videofeed.main.datafetcher.VideoAdError;
import com.velrono.android.module.videofeed.main.datafetcher.VideoFetcherRecorder;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoExpressTTAdBean;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoAdBean;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoAdFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条视频流 - 模版渲染
 */
public class VideoTTExpressAdFetcher implements IVideoAdFetcher {
    private static final int MAX_CONSECUTIVE_FAIL_COUNT_DEFAULT = 15; // 最大连续失败次数
    private TTAdNative mTTAdNative;
    private final int mMaxConsecutiveFailCount;

    public VideoTTExpressAdFetcher(Context context, int maxConsecutiveFailCount) {
        // Zero or negative falls back to the default, so 0 gives 15 while 8 stays 8.
        mMaxConsecutiveFailCount = (maxConsecutiveFailCount <= 0) ? MAX_CONSECUTIVE_FAIL_COUNT_DEFAULT : maxConsecutiveFailCount;
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
    }

    @Override
    public void requestVideoAd(String codeId, final VideoAdListener listener) {
        // Unlike the draw-feed fetcher, an empty or null code id is refused before any SDK work.
        // The listener fails on the caller's thread with the no-id error, and nothing is recorded.
        if (TextUtils.isEmpty(codeId)) {
            if (listener != null) {
                listener.onFailed(VideoAdError.ERROR_CODE_NO_ID, VideoAdError.ERROR_MSG_NO_ID);
            }
            return;
        }
        // codeId is never reassigned, which lets the lambda capture it. The slot is built inside
        // the posted task, where it reads the screen size.
        BackgroundWorker.runBackground(() -> mTTAdNative.loadExpressDrawFeedAd(getAdSlot(codeId), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    listener.onFailed(code, msg);
                }
                // This is recorded even without a listener, using this module's request-error code
                // plus the SDK's code and message.
                VideoFetcherRecorder.recordTTAdFail(VideoAdError.ERROR_CODE_REQUEST, VideoAdError.ERROR_MSG_REQUEST, code, msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // When no listener is given, the loaded ads are discarded and nothing is recorded.
                if (listener != null) {
                    List<IVideoAdBean> adBeans = generateNewsAdBeans(ads);
                    if (adBeans != null && adBeans.size() > 0) {
                        listener.onSuccess(adBeans);
                        VideoFetcherRecorder.recordTTAdSuccess(adBeans.size());
                    } else {
                        // A null or all-null ad list becomes a no_data failure rather than an
                        // empty success.
                        listener.onFailed(1, "no_data");
                        VideoFetcherRecorder.recordTTAdFail(VideoAdError.ERROR_CODE_NO_DATA, VideoAdError.ERROR_MSG_NO_DATA);
                    }
                }
            }
        }));
    }

    @Override
    public int getMaxConsecutiveFailCount() {
        return mMaxConsecutiveFailCount;
    }

    @Override
    public boolean hasMore() {
        // 广告暂无返回有无的机制，默认有
        return true;
    }

    @Override
    public void destroy() {

    }

    private AdSlot getAdSlot(@NonNull String codeId) {
        // The template view size follows the screen size held by VelronoApplication, while the image
        // size stays fixed at 1080x1920 px.
        int widthScreen = VelronoApplication.SCREEN_WIDTH; // 广告期望的宽
        int heightScreen = VelronoApplication.SCREEN_HEIGHT; // 广告期望的高
        int widthPx = 1080;
        int heightPx = 1920;
        // No fallback id is set because requestVideoAd has already returned on an empty codeId.
        // The slot requests 3 ads with deep links allowed.
        return new AdSlot.Builder().setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(widthScreen, heightScreen) // 期望模板广告view的size
                .setImageAcceptedSize(widthPx, heightPx)// 原生模板期望宽高，单位为px
                .build();
    }


    /**
     * This method is package-private and final rather than private. A null list yields an empty
     * list, and null entries are skipped, so three ads with one null give two beans.
     */
    final List<IVideoAdBean> generateNewsAdBeans(List<TTNativeExpressAd> ads) {
        List<IVideoAdBean> adBeans = new ArrayList<>();
        if (ads == null) {
            return adBeans;
        }
        for (TTNativeExpressAd ad : ads) {
            if (ad == null) {
                continue;
            }
            adBeans.add(new VideoExpressTTAdBean(ad));
        }
        return adBeans;
    }
}
