/*
 * Fills a DLView feed row from a native feed ad held in a FeedTTADBean and wires the ad's
 * callbacks to the NewsFeedRecorder. bindData puts the ad's own view into the video container for
 * video-mode ads and registers the whole row for click and show events. It adds video and download
 * listeners when the ad's image mode and interaction type call for them. Every listener captures
 * the row position at bind time and skips reporting when the recorder is null. Click, show and
 * download reports carry the style from getStyle, and every report here passes false as its last
 * argument.
 */
package com.velrono.android.module.news.feed.databind;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.module.news.feed.NewsFeedRecorder;
import com.velrono.android.module.news.feed.interfaces.NewsDislikeListener;
import com.velrono.android.module.news.feed.model.bean.FeedDynamicBean;
import com.velrono.android.module.news.feed.model.bean.FeedTTADBean;
import com.velrono.android.module.superfan.search.result.ui.view.adapter.ExtendedViewHolder;

/**
 * @Detail: 此类用于信息流广告的数据绑定
 */
public class TTFeedAdBinder implements IDataBinder {
    private static final int TYPE_UNKONWN = 0; // 未知广告类型
    private static final int TYPE_BIG_IMG = 1; // 大图片
    private static final int TYPE_MORE_IMG = 2; // 多图片
    private static final int TYPE_SMALL_IMG = 3; // 小图标
    private static final int TYPE_VIDEO = 4; // 原视频
    /**
     * Source label sent with every report from this binder.
     */
    public static final String CD_TT = "toutiao";

    @Override
    public void bindData(ExtendedViewHolder helper, FeedDynamicBean dynamicBean, NewsFeedRecorder recorder, NewsDislikeListener listener) {
        // Rows without a FeedTTADBean, rows not drawn as a DLView, and ads with a null TTFeedAd
        // are left untouched, with no listeners set.
        if (!(dynamicBean.getNewsFeedBean() instanceof FeedTTADBean) || !(helper.itemView instanceof DLView)) {
            return;
        }

        DLView container = (DLView) helper.itemView;
        TTFeedAd ttFeedAd = ((FeedTTADBean) dynamicBean.getNewsFeedBean()).getTTFeedAd();
        if (null == ttFeedAd) {
            return;
        }
        dealContentView(container, ttFeedAd);
        // Position is read once here and captured by the listeners, so later reports carry the
        // row's position at the time of binding.
        registerInteraction(container, helper.getLayoutPosition(), ttFeedAd, recorder);
        //是否为视频广告
        if (isVideoMode(ttFeedAd.getImageMode())) {
            // Only image mode 5 counts as video, the same mode that dealContentView moves into the
            // container.
            registerVideoAdListener(ttFeedAd, helper.getLayoutPosition(), recorder);
        }

        //如果为下载类型的广告注册下载监听器
        if (ttFeedAd.getInteractionType() == 4) {
            registerDownloadListener(ttFeedAd, helper.getLayoutPosition(), recorder);
        }
    }

    /**
     * 处理ContentView，包括复用、视频播放器
     */
    private void dealContentView(DLView dlView, TTFeedAd ttFeedAd) {
        boolean isVideoMode = isVideoMode(ttFeedAd.getImageMode());
        // The container is cleared on every bind because holders are recycled. Only video-mode ads
        // put their ad view back in, taken first from any other holder still showing it. A missing
        // or non-ViewGroup container is left alone.
        View nativeContainer = dlView.findViewByName("tp_video_container");
        final boolean isViewGroup = nativeContainer instanceof ViewGroup;
        if (isViewGroup) {
            ((ViewGroup) nativeContainer).removeAllViews();
        }
        if (isVideoMode && isViewGroup) {
            // An Android view can have only one parent, so addView would throw
            // IllegalStateException if the ad view were still attached elsewhere.
            View adView = ttFeedAd.getAdView();
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            ((ViewGroup) nativeContainer).addView(adView);
        }
    }

    /**
     * 注册广告交互事件
     */
    private void registerInteraction(DLView dlView, final int position, @NonNull final TTFeedAd ttFeedAd, final NewsFeedRecorder recorder) {
        // The whole row is passed as both the container and the clickable view.
        ttFeedAd.registerViewForInteraction(dlView, dlView, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (recorder != null) {
                    // Plain clicks and creative clicks report the same fields and differ only in
                    // the final label, adClick versus adCreativeClick.
                    recorder.clickAd("ads:a", position, getStyle(ttFeedAd.getImageMode()), CD_TT, "read_a_click", ttFeedAd.getDescription(), "adClick",false);
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (recorder != null) {
                    recorder.clickAd("ads:a", position, getStyle(ttFeedAd.getImageMode()), CD_TT, "read_a_click", ttFeedAd.getDescription(), "adCreativeClick",false);
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (recorder != null) {
                    // Show reports carry no click label but the same style and description as
                    // clicks.
                    recorder.displayAd("ads:a", position, getStyle(ttFeedAd.getImageMode()), CD_TT, ttFeedAd.getDescription(),false);
                }
            }
        });
    }

    private void registerVideoAdListener(@NonNull final TTFeedAd ttFeedAd, final int position, final NewsFeedRecorder recorder) {
        ttFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ad) {
                if (recorder != null) {
                    recorder.onAdVideoLoaded("ads:a", position, ttFeedAd.getDescription(), CD_TT,false);
                }
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                if (recorder != null) {
                    recorder.onAdVideoError("ads:a", position, ttFeedAd.getDescription(), errorCode, extraCode, CD_TT,false);
                }
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ad) {
                if (recorder != null) {
                    // Uses the description of the ad passed to the callback rather than the
                    // captured one.
                    recorder.onAdVideoPlayed("ads:a", position, ad.getDescription(), CD_TT,false);
                }
            }

            // Completion, resume, progress and pause are not reported.
            @Override
            public void onVideoAdComplete(TTFeedAd ad) {

            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ad) {

            }

            @Override
            public void onProgressUpdate(long current, long duration) {

            }

            @Override
            public void onVideoAdPaused(TTFeedAd ad) {

            }
        });
    }

    private void registerDownloadListener(@NonNull final TTFeedAd ttFeedAd, final int position, final NewsFeedRecorder recorder) {
        ttFeedAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {


            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {


            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (recorder != null) {
                    recorder.onDownloaded("ads:a", position, getStyle(ttFeedAd.getImageMode()), CD_TT, ttFeedAd.getDescription(), "fail", appName, false);
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (recorder != null) {
                    recorder.onDownloaded("ads:a", position, getStyle(ttFeedAd.getImageMode()), CD_TT, ttFeedAd.getDescription(), "success", appName, false);
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (recorder != null) {
                    recorder.onDownloaded("ads:a", position, getStyle(ttFeedAd.getImageMode()), CD_TT, ttFeedAd.getDescription(), "installed", appName, false);
                }
            }

        });
    }

    /**
     * Maps image mode to style code: for example, mode 3 gives 1 (big image) and mode 2 gives 3
     * (small image); modes 4 and 5 give 2 and 4, and any other mode gives 0.
     */
    public static int getStyle(int imageMode) {
        switch (imageMode) {
            case 2:
                return TYPE_SMALL_IMG;
            case 3:
                return TYPE_BIG_IMG;
            case 4:
                return TYPE_MORE_IMG;
            case 5:
                return TYPE_VIDEO;
            default:
                return TYPE_UNKONWN;
        }
    }

    /**
     * True only for image mode 5, which getStyle also maps to the video style.
     */
    private boolean isVideoMode(int imageMode) {
        return imageMode == 5;
    }

}
