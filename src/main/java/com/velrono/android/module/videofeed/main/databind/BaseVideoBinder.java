/*
 * Provides the shared half of binding a video-feed row. bindData skips null items, stores the
 * play-state listener, calls the updateLayout hook that subclasses override, and then registers
 * the like icon for the adapter's child-click handling. updateCommonLayout fills the like,
 * comment, source, title and avatar views that each row type shows.
 */
package com.velrono.android.module.videofeed.main.databind;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.basicarc.util.imageloader.ImageRequestConfig;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.lib.R;
import com.velrono.android.module.videofeed.main.adapter.VideoFeedAdapter;
import com.velrono.android.module.videofeed.main.interfaces.VideoPlayStateListener;
import com.velrono.android.module.videofeed.main.util.VideoFeedUtils;

public abstract class BaseVideoBinder<T> implements IDataBinder<VideoFeedAdapter.VideoFeedViewHolder, T> {
    /**
     * Overwritten on each bindData call, so the player callbacks that subclasses create read
     * whichever listener was most recently passed to this binder instance.
     */
    @NonNull
    protected VideoPlayStateListener mVideoPlayStateListener;

    @Override
    public void bindData(Context context, VideoFeedAdapter.VideoFeedViewHolder viewHolder, T item, @NonNull VideoPlayStateListener playStateListener) {
        if (item == null) {
            return;
        }
        this.mVideoPlayStateListener = playStateListener;
        updateLayout(context, viewHolder, item);
        viewHolder.addOnClickListener(R.id.iv_like_icon);
    }

    protected void updateLayout(Context context, VideoFeedAdapter.VideoFeedViewHolder holder, T item) {
    }

    protected void updateCommonLayout(Context context, String videoSource, String videoTitle, String avator
            , boolean isliked, long likeCount, long commentCount, VideoFeedAdapter.VideoFeedViewHolder holder) {
        holder.likeIcon.setImageResource(isliked ? R.drawable.icon_liked : R.drawable.icon_unliked);
        holder.likeCount.setText(VideoFeedUtils.formatCount(likeCount));
        holder.commentCount.setText(VideoFeedUtils.formatCount(commentCount));

        // An empty or null source shows nothing rather than a lone "@"; otherwise a source of
        // "news" becomes "@news".
        holder.videoSource.setText(TextUtils.isEmpty(videoSource) ? "" : "@" + videoSource);
        holder.videoTitle.setText(videoTitle);

        ImageRequestConfig config = new ImageRequestConfig().setRadius(200).setDefaultImageResId(R.drawable.video_feed_avatar_placeholder);
        ImageUtil.with(context).displayImage(holder.avatar, avator, config);
    }

}
