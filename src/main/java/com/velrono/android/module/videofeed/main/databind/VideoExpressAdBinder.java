/*
 * Binds rows of express ads, which the ad SDK must render before their view can be shown. bindData
 * runs the base template, which fills only the like and comment counts and shows the ad tag, then
 * clears the container and tags the holder's item view with the current ad. An ad not yet rendered
 * gets video and interaction listeners and a render call. On success the bean is flagged rendered,
 * and the view is inserted only if the holder still carries that ad's tag. Ads already rendered
 * are shown at once.
 */
package com.velrono.android.module.videofeed.main.databind;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.core.nativeexpress.ExpressVideoView;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.videofeed.main.VideoFeedRecorder;
import com.velrono.android.module.videofeed.main.adapter.VideoFeedAdapter;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoExpressTTAdBean;
import com.velrono.android.module.videofeed.main.interfaces.VideoPlayStateListener;

public class VideoExpressAdBinder extends BaseVideoBinder<VideoExpressTTAdBean> {

    private int mPageType;
    public VideoExpressAdBinder(int pageType) {
        mPageType = pageType;
    }

    @Override
    public void bindData(Context context, final VideoFeedAdapter.VideoFeedViewHolder viewHolder, final VideoExpressTTAdBean item, VideoPlayStateListener playStateListener) {
        super.bindData(context, viewHolder, item, playStateListener);

        if (item == null) {
            return;
        }

        addAdViewAfterRender(viewHolder, item);

    }

    private void addAdViewAfterRender(final VideoFeedAdapter.VideoFeedViewHolder viewHolder, final VideoExpressTTAdBean item) {

        viewHolder.videoContainer.removeAllViews();
        final TTNativeExpressAd ttDrawFeedAd = item.getTtNativeExpressAd();
        // Tagging happens before the null check, so a holder rebound to an item without an ad, or
        // to another ad, no longer matches a render result that arrives late for its earlier ad.
        setTag(viewHolder, ttDrawFeedAd);
        if (null == ttDrawFeedAd) {
            return;
        }
        // Listeners were attached before the first render of this ad, so a rendered ad is shown
        // directly without rendering again.
        if (item.isRendered()) {
            showAdVideo(viewHolder, ttDrawFeedAd);
            return;
        }

        ttDrawFeedAd.setCanInterruptVideoPlay(true);
        ttDrawFeedAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
            @Override
            public void onVideoLoad() {

            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                mVideoPlayStateListener.onPlayError(item);
            }

            @Override
            public void onVideoAdStartPlay() {
                mVideoPlayStateListener.startPlay(item);
            }

            @Override
            public void onVideoAdPaused() {

            }

            @Override
            public void onVideoAdContinuePlay() {

            }

            @Override
            public void onProgressUpdate(long current, long duration) {

            }

            @Override
            public void onVideoAdComplete() {

            }

            @Override
            public void onClickRetry() {

            }
        });

        ttDrawFeedAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                VideoFeedRecorder.recordAdDetailClick(ttDrawFeedAd.getInteractionType(), mPageType, true);
            }

            @Override
            public void onAdShow(View view, int type) {
                VideoFeedRecorder.recordAdDisPlay(ttDrawFeedAd.getInteractionType(), mPageType, true);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                mVideoPlayStateListener.onPlayError(item);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                item.setRendered(true);
                mVideoPlayStateListener.onPrepared(item);
                // Identity check against the holder's tag: if the holder was rebound during
                // rendering, the view stays out of a row now showing another item. The next bind
                // of this item then shows it through the rendered flag.
                if (viewHolder.itemView.getTag(R.id.cat_express_draw_ad) == ttDrawFeedAd) {
                    showAdVideo(viewHolder, ttDrawFeedAd);
                }
            }
        });

        ttDrawFeedAd.render();
    }

    @Override
    protected void updateLayout(Context context, VideoFeedAdapter.VideoFeedViewHolder holder, VideoExpressTTAdBean item) {
        if (item.getTtNativeExpressAd() == null) {
            return;
        }

        // Null source, title and avatar leave the source line empty; only the counts come from the
        // bean.
        updateCommonLayout(context, null, null, null,item.hasLiked(), item.getLikeCount(), item.getCommentCount(), holder);
        holder.creativeBtn.setVisibility(View.GONE);
        holder.adTag.setVisibility(View.VISIBLE);
    }

    /**
     * Detaches the express view from any earlier container first, since a view that has a parent
     * cannot be added again. The container is then cleared so that this view is its only child.
     */
    private void showAdVideo(@NonNull final VideoFeedAdapter.VideoFeedViewHolder viewHolder, @NonNull TTNativeExpressAd model) {

        View videoView = model.getExpressAdView();

        if (null != videoView) {
            removeAdViewFromOldParent(videoView);
            viewHolder.videoContainer.removeAllViews();
            viewHolder.videoContainer.addView(videoView, 0);
            //按屏幕尺寸重新设置广告视频的布局参数
            resetAdView(videoView);
        }
    }

    /**
     * Walks a fixed layout shape: the express view must be a ViewGroup whose first child is a
     * FrameLayout. The first ExpressVideoView among that frame's children is resized, and any
     * other shape leaves the view untouched.
     */
    private void resetAdView(View videoView) {
        if (!(videoView instanceof ViewGroup)) {
            return;
        }

        ViewGroup container = (ViewGroup) videoView;
        if (container.getChildCount() <= 0) {
            return;
        }

        View firstChild = container.getChildAt(0);
        if (!(firstChild instanceof FrameLayout)) {
            return;
        }

        FrameLayout layout = (FrameLayout) firstChild;

        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (!(child instanceof ExpressVideoView)) {
                continue;
            }

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
            // Tablet: a screen height of 1920 gives a width of 1920*1080/1920 = 1080. Phone: a
            // width of 720 gives a height of 1280.
            if (Utils.isTablet()) {
                lp.width = VelronoApplication.SCREEN_HEIGHT * 1080 / 1920;
                lp.height = VelronoApplication.SCREEN_HEIGHT;
                lp.gravity = Gravity.CENTER_HORIZONTAL;
            } else {
                lp.width = VelronoApplication.SCREEN_WIDTH;
                lp.height = (int)(lp.width * 1.0f * 1920 / 1080);
                lp.gravity = Gravity.CENTER_VERTICAL;
            }
            child.setLayoutParams(lp);
            break;
        }

    }

    private void removeAdViewFromOldParent(@NonNull View view) {
        if (view.getParent() instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            viewGroup.removeView(view);
        }
    }

    /**
     * Same tag key that onRenderSuccess compares against; null is stored when the item has no ad.
     */
    private void setTag(VideoFeedAdapter.VideoFeedViewHolder viewHolder, TTNativeExpressAd ttDrawFeedAd) {
        viewHolder.itemView.setTag(R.id.cat_express_draw_ad, ttDrawFeedAd);
    }
}
