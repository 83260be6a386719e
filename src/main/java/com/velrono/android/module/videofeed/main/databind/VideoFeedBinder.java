/*
 * Binds ordinary video items. A new player view is inflated on every bind, wired so its start and
 * error events reach the shared play-state listener, and placed alone in the holder's container
 * before the poster and video URLs are set. updateLayout fills the common texts from the feed
 * bean, using its digg count as the like count, and hides the creative button and ad tag. Both
 * URLs come from detail data nested inside the item and may be null.
 */
package com.velrono.android.module.videofeed.main.databind;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.toutiao.bean.TTFeedBean;
import com.velrono.android.basicarc.toutiao.bean.TTFeedUserInfoBean;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.videofeed.main.adapter.VideoFeedAdapter;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoTTFeedBean;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoTTFeedDetailBean;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoTTFeedDetailInfoBean;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoTTFeedResultBean;
import com.velrono.android.module.videofeed.main.interfaces.VideoPlayStateListener;
import com.velrono.android.module.videofeed.main.view.VideoFeedVideoView;

import java.util.List;

public class VideoFeedBinder extends BaseVideoBinder<VideoTTFeedBean> {

    /**
     * Created from the first bind's context and reused for every later inflate.
     */
    private LayoutInflater mInflater;

    @Override
    public void bindData(Context context, VideoFeedAdapter.VideoFeedViewHolder viewHolder, VideoTTFeedBean item, VideoPlayStateListener playStateListener) {
        super.bindData(context, viewHolder, item, playStateListener);

        if (mInflater == null) {
            mInflater = LayoutInflater.from(context);
        }

        // Null when any link from the item to its detail data is missing; both URLs then stay
        // null.
        VideoTTFeedDetailBean ttFeedDetailBean = getVideoDetailData(item);
        String videoUrl = null;
        String posterUrl = null;
        if (ttFeedDetailBean != null) {
            List<VideoTTFeedDetailInfoBean> videoList = ttFeedDetailBean.getVideo_list();
            // Only the first entry of the video list is used.
            if (videoList != null && videoList.isEmpty() == false) {
                videoUrl = videoList.get(0).getMain_url();
            }
            posterUrl = ttFeedDetailBean.getPoster_url();
        }

        VideoFeedVideoView feedVideoView = buildVideoView(item);
        // Cleared on each bind because a new player is built each time; otherwise a recycled row
        // would also hold the previous item's player.
        viewHolder.videoContainer.removeAllViews();
        viewHolder.videoContainer.addView(feedVideoView, 0);
        feedVideoView.setPosterUrl(posterUrl);
        feedVideoView.setVideoUrl(videoUrl);
    }

    private VideoFeedVideoView buildVideoView(VideoTTFeedBean item) {
        // Inflated with a null root, so the layout's own root params are not applied; params are
        // set explicitly below.
        VideoFeedVideoView textureVideoView = (VideoFeedVideoView)mInflater.inflate(R.layout.item_video_view, null);
        textureVideoView.setOnPlayStateChangeListener(new VideoFeedVideoView.OnPlayStateChangeListener() {
            @Override
            public void onStartPlay() {
                mVideoPlayStateListener.startPlay(item);
            }

            @Override
            public void onStopPlay() {
            }
        });

        textureVideoView.setOnErrorListener(new VideoFeedVideoView.OnErrorListener() {
            @Override
            public void onError(VideoFeedVideoView videoView) {
                mVideoPlayStateListener.onPlayError(item);
            }
        });

        FrameLayout.LayoutParams lp = null;
        // Tablets use a 9:16 frame as tall as the screen, centered horizontally; for example, a
        // height of 1920 gives a width of 1080. Phones fill the container.
        if (Utils.isTablet()) {
            int height = VelronoApplication.SCREEN_HEIGHT;
            int width = VelronoApplication.SCREEN_HEIGHT * 1080 / 1920;
            lp = new FrameLayout.LayoutParams(width, height);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
        } else {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        textureVideoView.setLayoutParams(lp);

        return textureVideoView;
    }

    @Override
    protected void updateLayout(Context context, VideoFeedAdapter.VideoFeedViewHolder viewHolder, VideoTTFeedBean item) {
        TTFeedBean ttFeedBean = item.getTtFeedBean();
        if (ttFeedBean == null) {
            return;
        }
        String avatorUrl = "";
        TTFeedUserInfoBean userInfoBean = ttFeedBean.getUserInfo();
        // With no user info or no avatar, the URL stays empty.
        if (userInfoBean != null && userInfoBean.getAvatar_url() != null) {
            avatorUrl = userInfoBean.getAvatar_url();
        }
        updateCommonLayout(context, ttFeedBean.getSource(), ttFeedBean.getTitle(), avatorUrl, item.hasLiked()
                , ttFeedBean.getDiggCount(), ttFeedBean.getCommentCount(), viewHolder);

        viewHolder.creativeBtn.setVisibility(View.GONE);
        viewHolder.adTag.setVisibility(View.GONE);
    }

    /**
     * Follows item, feed bean, video bean, then data, returning null at the first missing link.
     */
    private VideoTTFeedDetailBean getVideoDetailData(VideoTTFeedBean item) {
        if (item == null) {
            return null;
        }

        TTFeedBean ttFeedBean = item.getTtFeedBean();
        if (ttFeedBean == null) {
            return null;
        }

        VideoTTFeedResultBean videoTTFeedResultBean = ttFeedBean.getVideoBean();
        if (videoTTFeedResultBean == null) {
            return null;
        }

        return videoTTFeedResultBean.getData();
    }


}
