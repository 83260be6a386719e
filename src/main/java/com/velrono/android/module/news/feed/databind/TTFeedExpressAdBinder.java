/*
 * Puts a prebuilt express ad view into a feed row and wires the ad's dislike dialog, video and
 * download callbacks to the recorder and the dislike listener. bindData stores the listener in a
 * field, then goes through addAdViewAfterRender to showAd. showAd clears the row's container, adds
 * the ad's view and registers the extras. Reports here pass null as the ad description and true as
 * the last argument. The listener field is shared by every row this binder instance serves, and
 * the dislike callback reads it when a reason is picked, not at bind time.
 */
package com.velrono.android.module.news.feed.databind;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.velrono.android.lib.R;
import com.velrono.android.module.news.detail.view.DislikeDialog;
import com.velrono.android.module.news.feed.NewsFeedRecorder;
import com.velrono.android.module.news.feed.interfaces.NewsDislikeListener;
import com.velrono.android.module.news.feed.model.bean.FeedDynamicBean;
import com.velrono.android.module.news.feed.model.bean.FeedExpressAdDynamicBean;
import com.velrono.android.module.superfan.search.result.ui.view.adapter.ExtendedViewHolder;

import java.util.List;

public class TTFeedExpressAdBinder implements IDataBinder {
    private static final int TYPE_UNKNOWN = 0; // 未知广告类型
    private static final int TYPE_BIG_IMG = 1; // 大图片
    private static final int TYPE_MORE_IMG = 2; // 多图片
    private static final int TYPE_SMALL_IMG = 3; // 小图标
    private static final int TYPE_VIDEO = 4; // 视频
    private static final String CD_TT = "toutiao";
    private NewsDislikeListener mNewsDislikeListener;

    @Override
    public void bindData(ExtendedViewHolder helper, FeedDynamicBean dynamicBean, NewsFeedRecorder recorder, NewsDislikeListener newsDislikeListener) {
        this.mNewsDislikeListener = newsDislikeListener;
        addAdViewAfterRender(helper, dynamicBean, recorder);
    }

    private void addAdViewAfterRender(ExtendedViewHolder helper, FeedDynamicBean dynamicBean, NewsFeedRecorder recorder) {
        // Only FeedExpressAdDynamicBean rows are handled; any other bean leaves the row as it was.
        if (!(dynamicBean instanceof FeedExpressAdDynamicBean)) {
            return;
        }
        showAd(helper, (FeedExpressAdDynamicBean) dynamicBean, recorder);
    }

    /**
     * 展示模板广告
     */
    private void showAd(@NonNull ExtendedViewHolder helper, @NonNull final FeedExpressAdDynamicBean feedExpressAdDynamicBean, final NewsFeedRecorder recorder) {
        // The layout must contain iv_item_express as a ViewGroup. If it is another kind of view,
        // this assignment throws ClassCastException.
        ViewGroup expressRootContainer = helper.itemView.findViewById(R.id.iv_item_express);

        if (expressRootContainer == null) {
            return;
        }

        // Cleared before the destroyed check, so a destroyed ad leaves the container empty instead
        // of showing an old recycled ad view.
        expressRootContainer.removeAllViews();
        if (feedExpressAdDynamicBean.isDestroyed()) {
            return;
        }

        TTNativeExpressAd ad = feedExpressAdDynamicBean.getTTNativeExpressAd();
        // A missing ad or express view leaves the container empty and sets no dislike, video or
        // download handling.
        if (ad != null && ad.getExpressAdView() != null) {
            View expressView = ad.getExpressAdView();
            //移除之前的广告容器，保证只有一个广告view加入
            removeAdViewFromOldParent(expressView);
            expressRootContainer.addView(expressView);
            // The dislike dialog is attached only after the view is in the row, and only when the
            // ad has filter words.
            bindDislike(helper.itemView.getContext(), feedExpressAdDynamicBean, helper, recorder);
            if (isVideoMode(ad.getImageMode())) {
                // The position read here is captured by the video and download listeners and stays
                // fixed after binding.
                registerVideoAdListener(ad, helper.getLayoutPosition(), recorder);
            }
            if (ad.getInteractionType() == 4) {
                //下载监听设置
                registerDownloadListener(ad, helper.getLayoutPosition(), recorder);
            }
        }
    }

    private void registerVideoAdListener(@NonNull TTNativeExpressAd ad, final int position, final NewsFeedRecorder recorder) {
        ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
            @Override
            public void onVideoLoad() {
                if (recorder != null) {
                    // Express video callbacks carry no ad and this binder does not read a
                    // description, so null is sent in its place.
                    recorder.onAdVideoLoaded("ads:a", position, null, CD_TT, true);
                }
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                if (recorder != null) {
                    recorder.onAdVideoError("ads:a", position, null, errorCode, extraCode, CD_TT, true);
                }
            }

            @Override
            public void onVideoAdStartPlay() {
                if (recorder != null) {
                    recorder.onAdVideoPlayed("ads:a", position, null, CD_TT, true);
                }
            }

            // Completion, resume, progress, pause and retry are not reported.
            @Override
            public void onVideoAdComplete() {

            }

            @Override
            public void onVideoAdContinuePlay() {

            }

            @Override
            public void onProgressUpdate(long current, long duration) {

            }

            @Override
            public void onVideoAdPaused() {

            }

            @Override
            public void onClickRetry() {

            }
        });
    }

    private void registerDownloadListener(@NonNull final TTNativeExpressAd expressAd, final int position, final NewsFeedRecorder recorder) {
        expressAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {


            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {


            }

            // Download status reports use the same fail, success and installed labels as the
            // native ad binder.
            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (recorder != null) {
                    recorder.onDownloaded("ads:a", position, getStyle(expressAd.getImageMode()), CD_TT, null, "fail", appName, true);
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (recorder != null) {
                    recorder.onDownloaded("ads:a", position, getStyle(expressAd.getImageMode()), CD_TT, null, "success", appName, true);
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (recorder != null) {
                    recorder.onDownloaded("ads:a", position, getStyle(expressAd.getImageMode()), CD_TT, null, "installed", appName, true);
                }
            }

        });
    }

    /**
     * An Android view can have only one parent; detaching the ad view first keeps addView from
     * throwing when the view is still in another recycled row.
     */
    private void removeAdViewFromOldParent(@NonNull View expressView) {
        if (expressView.getParent() instanceof ViewGroup) {
            ((ViewGroup) expressView.getParent()).removeView(expressView);
        }
    }

    /**
     * Gives up without a dialog when the ad is missing, the context is null or the ad offers no
     * filter words.
     */
    private void bindDislike(Context context, @NonNull final FeedExpressAdDynamicBean feedExpressAdDynamicBean, final ExtendedViewHolder helper, final NewsFeedRecorder recorder) {
        final TTNativeExpressAd ad = feedExpressAdDynamicBean.getTTNativeExpressAd();
        if (ad == null) {
            return;
        }

        if (context == null) {
            return;
        }

        List<FilterWord> filterWords = ad.getFilterWords();
        if (filterWords == null || filterWords.isEmpty()) {
            return;
        }

        final DislikeDialog dislikeDialog = new DislikeDialog(context, filterWords);

        dislikeDialog.setOnDislikeItemClick(filterWord -> {
            // A null filter word sends a null reason to both the listener and the recorder.
            String reason = null;
            if (filterWord != null) {
                reason = filterWord.getName();
            }
            if (mNewsDislikeListener != null) {
                mNewsDislikeListener.onDisLike(feedExpressAdDynamicBean, reason);
            }
            if (recorder != null) {
                // Unlike the video and download reports, the position is read here at click time,
                // so it follows the row even if it moved after binding.
                recorder.onExpressAdDislike("ads:a", helper.getLayoutPosition(), getStyle(ad.getImageMode()), reason, CD_TT);
            }
        });
        // Each bind builds a fresh DislikeDialog and sets it on the ad.
        ad.setDislikeDialog(dislikeDialog);
    }

    /**
     * Same mapping as TTFeedAdBinder.getStyle: mode 2 gives 3, 3 gives 1, 4 gives 2, 5 gives 4,
     * anything else 0.
     */
    private int getStyle(int imageMode) {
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
                return TYPE_UNKNOWN;
        }
    }

    /**
     * Mode 5 is the one getStyle maps to TYPE_VIDEO.
     */
    private boolean isVideoMode(int imageMode) {
        return imageMode == 5;
    }

}
