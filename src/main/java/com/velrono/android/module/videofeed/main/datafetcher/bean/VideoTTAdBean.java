/*
 * Wraps one draw-feed video ad from the ad SDK as a feed item. It carries the same timer, verify,
 * like and count state as the express bean, but has no snap, render or destroy flags. getAdType
 * and getViewType both report 1, and setTtDrawFeedAd lets the wrapped ad be replaced after
 * construction.
 */
package com.velrono.android.module.videofeed.main.datafetcher.bean;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoAdBean;
import com.velrono.android.module.videofeed.main.interfaces.ITimerConfig;

/**
 * 视频广告数据类
 */
public class VideoTTAdBean implements IVideoAdBean, ITimerConfig {

	private TTDrawFeedAd ttDrawFeedAd;
	private long mUsedTime;
	private boolean mVerifying;
	/**
	 * Transient like flag, which serializers that honor the modifier leave out.
	 */
	private transient boolean mLiked;
	private long mLikeCount = 0;
	private long mCommentCount = 0;
	/**
	 * Defaults to 1; the setter accepts any value unchecked.
	 */
	private int mTimerCount = 1;

	public VideoTTAdBean(TTDrawFeedAd drawFeedAd) {
		ttDrawFeedAd = drawFeedAd;
	}

	public TTDrawFeedAd getTtDrawFeedAd() {
		return ttDrawFeedAd;
	}

	public void setTtDrawFeedAd(TTDrawFeedAd ttDrawFeedAd) {
		this.ttDrawFeedAd = ttDrawFeedAd;
	}

	public boolean hasLiked() {
		return mLiked;
	}

	public void setLiked(boolean liked) {
		mLiked = liked;
	}

	@Override
	public long getUsedTime() {
		return mUsedTime;
	}

	@Override
	public void setUsedTime(long usedTime) {
		this.mUsedTime = usedTime;
	}

	public long getLikeCount() {
		return mLikeCount;
	}

	public void setLikeCount(long likeCount) {
		mLikeCount = likeCount;
	}

	public long getCommentCount() {
		return mCommentCount;
	}

	public void setCommentCount(long commentCount) {
		mCommentCount = commentCount;
	}

	@Override
	public void setTimerCount(int timerCount) {
		mTimerCount = timerCount;
	}

	@Override
	public int getTimerCount() {
		return mTimerCount;
	}

	@Override
	public void setVerifying(boolean verifying) {
		mVerifying = verifying;
	}

	@Override
	public boolean isVerifying() {
		return mVerifying;
	}

	@Override
	public int getAdType() {
		return IVideoAdBean.TYPE_TT_VIDEO_AD;
	}

	/**
	 * Value 1 differs from the feed view type (0) and the express ad view type (2).
	 */
	public static final int VIEW_TYPE_AD = 1;

	@Override
	public int getViewType() {
		return VIEW_TYPE_AD;
	}
}
