/*
 * Stand-in for the TT (Pangle) ad SDK, com.bytedance.sdk.openadsdk (not served by any registry).
 * Written from the app's callers.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes ads from the request, no network: each load makes AdSlot.getAdCount() ads for the slot's
 * code id and answers with one callback on the main looper. Ads are numbered per code id from 1,
 * counting every ad this instance has made, so later loads give new ads.
 */
final class AdNativeImpl implements TTAdNative {

    static final int ERROR_EMPTY_CODE_ID = -1;
    static final String MSG_EMPTY_CODE_ID = "code id is empty";

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * code id -> ads made so far; only touched on the main thread.
     */
    private final Map<String, Integer> mMadeCount = new HashMap<>();

    AdNativeImpl(Context context) {
        mContext = context;
    }

    @Override
    public void loadFeedAd(final AdSlot adSlot, final FeedAdListener listener) {
        mHandler.post(() -> {
            String codeId = adSlot.getCodeId();
            if (TextUtils.isEmpty(codeId)) {
                listener.onError(ERROR_EMPTY_CODE_ID, MSG_EMPTY_CODE_ID);
                return;
            }
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < adSlot.getAdCount(); i++) {
                int n = nextNumber(codeId);
                ads.add(new FeedAdImpl(mContext, new AdContent(codeId, n, AdContent.feedImageMode(n), adSlot)));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    @Override
    public void loadDrawFeedAd(final AdSlot adSlot, final DrawFeedAdListener listener) {
        mHandler.post(() -> {
            String codeId = adSlot.getCodeId();
            if (TextUtils.isEmpty(codeId)) {
                listener.onError(ERROR_EMPTY_CODE_ID, MSG_EMPTY_CODE_ID);
                return;
            }
            List<TTDrawFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < adSlot.getAdCount(); i++) {
                int n = nextNumber(codeId);
                ads.add(new DrawFeedAdImpl(mContext, new AdContent(codeId, n, AdContent.IMAGE_MODE_VIDEO, adSlot)));
            }
            listener.onDrawFeedAdLoad(ads);
        });
    }

    @Override
    public void loadNativeExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
        loadExpress(adSlot, listener, false);
    }

    @Override
    public void loadExpressDrawFeedAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
        loadExpress(adSlot, listener, true);
    }

    private void loadExpress(final AdSlot adSlot, final NativeExpressAdListener listener, final boolean draw) {
        mHandler.post(() -> {
            String codeId = adSlot.getCodeId();
            if (TextUtils.isEmpty(codeId)) {
                listener.onError(ERROR_EMPTY_CODE_ID, MSG_EMPTY_CODE_ID);
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < adSlot.getAdCount(); i++) {
                int n = nextNumber(codeId);
                int imageMode = draw ? AdContent.IMAGE_MODE_VIDEO : AdContent.feedImageMode(n);
                ads.add(new ExpressAdImpl(mContext, new AdContent(codeId, n, imageMode, adSlot), adSlot, draw));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    /**
     * Posts onRewardVideoAdLoad, then onRewardVideoCached.
     */
    @Override
    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        mHandler.post(() -> {
            String codeId = adSlot.getCodeId();
            if (TextUtils.isEmpty(codeId)) {
                listener.onError(ERROR_EMPTY_CODE_ID, MSG_EMPTY_CODE_ID);
                return;
            }
            int n = nextNumber(codeId);
            listener.onRewardVideoAdLoad(new RewardVideoAdImpl(new AdContent(codeId, n, AdContent.IMAGE_MODE_VIDEO, adSlot)));
            // The cached callback follows in the very next main-looper message, with no video
            // download, whereas the SDK reports it only once the video file has been fetched.
            mHandler.post(listener::onRewardVideoCached);
        });
    }

    private int nextNumber(String codeId) {
        Integer made = mMadeCount.get(codeId);
        int n = (made == null ? 0 : made) + 1;
        mMadeCount.put(codeId, n);
        return n;
    }
}
