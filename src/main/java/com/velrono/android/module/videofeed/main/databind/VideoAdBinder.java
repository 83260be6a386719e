/*
 * Binds rows whose item carries a draw-style feed ad. The base template runs first: its
 * updateLayout override fills the common texts from the ad's source, title and icon, shows the
 * creative button only when the ad has button text, and registers click and creative views with
 * the ad. bindData then builds the ad's view, routes its start and error events to the shared
 * play-state listener, puts it into the holder's container and sizes it to a 9:16 frame.
 */
package com.velrono.android.module.videofeed.main.databind;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.videofeed.main.VideoFeedRecorder;
import com.velrono.android.module.videofeed.main.adapter.VideoFeedAdapter;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoTTAdBean;
import com.velrono.android.module.videofeed.main.interfaces.VideoPlayStateListener;

import java.util.ArrayList;
import java.util.List;

public class VideoAdBinder extends BaseVideoBinder<VideoTTAdBean> {

    /**
     * Page type passed to every display and click record; the express binder passes true where
     * this one passes false.
     */
    private int mPageType;
    public VideoAdBinder(int pageType) {
        mPageType = pageType;
    }

    @Override
    public void bindData(Context context, VideoFeedAdapter.VideoFeedViewHolder viewHolder, VideoTTAdBean item, VideoPlayStateListener playStateListener) {
        super.bindData(context, viewHolder, item, playStateListener);

        if (item == null) {
            return;
        }

        View adView = buildAdView(item);

        // Cleared first so a recycled holder never keeps the previous item's view, also when the
        // bean has no draw ad.
        viewHolder.videoContainer.removeAllViews();
        if (adView != null) {
            // The ad view may still sit in an earlier holder's container; Android refuses to add a
            // child that already has a parent.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            viewHolder.videoContainer.addView(adView, 0);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adView.getLayoutParams();
            // Tablets get a frame as tall as the screen, with its width in 1080:1920 proportion,
            // centered horizontally. For example, a height of 1280 gives 1280*1080/1920 = 720.
            // Multiplying first keeps the integer division from truncating the ratio 1080/1920 to
            // zero.
            if (Utils.isTablet()) {
                lp.width = VelronoApplication.SCREEN_HEIGHT * 1080 / 1920;
                lp.height = VelronoApplication.SCREEN_HEIGHT;
                lp.gravity = Gravity.CENTER_HORIZONTAL;
            } else {
                // Phones use the full screen width and derive the height in float, centered
                // vertically: a width of 1080 gives 1920, and a width of 720 gives 1280.
                lp.width = VelronoApplication.SCREEN_WIDTH;
                lp.height = (int)(lp.width * 1.0f * 1920 / 1080);
                lp.gravity = Gravity.CENTER_VERTICAL;
            }
            adView.setLayoutParams(lp);
        }

    }

    /**
     * Returns null when the bean has no draw ad, which leaves the container empty. Otherwise it
     * installs a video listener that forwards only start and error events, each reading
     * mVideoPlayStateListener at the moment the event fires.
     */
    private View buildAdView(VideoTTAdBean item) {

        TTDrawFeedAd ttDrawFeedAd = item.getTtDrawFeedAd();

        if (ttDrawFeedAd != null) {
            ttDrawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                @Override
                public void onVideoLoad(TTFeedAd ttFeedAd) {

                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    mVideoPlayStateListener.onPlayError(item);
                }

                @Override
                public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                    mVideoPlayStateListener.startPlay(item);
                }

                @Override
                public void onVideoAdPaused(TTFeedAd ttFeedAd) {

                }

                @Override
                public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {

                }

                @Override
                public void onProgressUpdate(long current, long duration) {

                }

                @Override
                public void onVideoAdComplete(TTFeedAd ttFeedAd) {

                }
            });

            return ttDrawFeedAd.getAdView();
        }

        return null;

    }

    /**
     * Runs inside the base bindData, before the ad view is added. Without a draw ad this returns
     * at once, so none of the holder's texts or buttons are touched here.
     */
    @Override
    protected void updateLayout(Context context, VideoFeedAdapter.VideoFeedViewHolder holder, VideoTTAdBean item) {
        final TTDrawFeedAd ttDrawFeedAd = item.getTtDrawFeedAd();
        if (ttDrawFeedAd == null) {
            return;
        }

        String avatorUrl = "";
        // Without an icon, the avatar URL stays an empty string.
        if (ttDrawFeedAd.getIcon() != null) {
            avatorUrl = ttDrawFeedAd.getIcon().getImageUrl();
        }
        updateCommonLayout(context, ttDrawFeedAd.getSource(), ttDrawFeedAd.getTitle(), avatorUrl, item.hasLiked()
                , item.getLikeCount(), item.getCommentCount(), holder);

        // Source and title are registered as plain click areas, and the creative button goes in
        // the separate creative list. Only creative clicks are recorded below, because onAdClicked
        // is empty.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(holder.videoSource);
        clickViewList.add(holder.videoTitle);

        List<View> creativeViewList = new ArrayList<>();
        if (!TextUtils.isEmpty(ttDrawFeedAd.getButtonText())) {
            holder.creativeBtn.setVisibility(View.VISIBLE);
            holder.creativeBtn.setText(ttDrawFeedAd.getButtonText());
        } else {
            holder.creativeBtn.setVisibility(View.GONE);
        }
        holder.adTag.setVisibility(View.VISIBLE);

        // The button is registered whether it is visible or gone.
        creativeViewList.add(holder.creativeBtn);

        // The whole video container is registered as the ad's root view. A show event records a
        // display, and a creative click records a detail click.
        ttDrawFeedAd.registerViewForInteraction(holder.videoContainer, clickViewList, creativeViewList,
                new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                        VideoFeedRecorder.recordAdDetailClick(ttDrawFeedAd.getInteractionType(), mPageType, false);
                    }

                    @Override
                    public void onAdShow(TTNativeAd ttNativeAd) {
                        VideoFeedRecorder.recordAdDisPlay(ttDrawFeedAd.getInteractionType(), mPageType, false);
                    }
                });
    }
}
