/*
 * Wraps one TTFeedBean video entry as a feed item with used-time, timer-count, snap, verify and
 * like state. Unlike the ad beans it has no like or comment counters, and it reports its kind
 * through getFeedType rather than getAdType.
 */
package com.velrono.android.module.videofeed.main.datafetcher.bean;

import com.velrono.android.basicarc.toutiao.bean.TTFeedBean;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoFeedBean;
import com.velrono.android.module.videofeed.main.interfaces.ISnapper;
import com.velrono.android.module.videofeed.main.interfaces.ITimerConfig;

/**
 * 视频数据类
 */
public class VideoTTFeedBean implements IVideoFeedBean, ISnapper, ITimerConfig {
	
	private TTFeedBean ttFeedBean;
	private long mUsedTime;
	private boolean mHasSnapped;
	private boolean mVerifying;
	/**
	 * Transient, so serializers that honor the modifier leave out the like flag.
	 */
	private transient boolean mLiked;
	/**
	 * Starts at 1; any int passed to setTimerCount is kept as is.
	 */
	private int mTimerCount = 1;
	
	public VideoTTFeedBean(TTFeedBean feedBean) {
		ttFeedBean = feedBean;
	}
	
	public TTFeedBean getTtFeedBean() {
		return ttFeedBean;
	}
	
	public void setTtFeedBean(TTFeedBean ttFeedBean) {
		this.ttFeedBean = ttFeedBean;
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

	@Override
	public int getTimerCount() {
		return mTimerCount;
	}

	@Override
	public void setTimerCount(int timerCount) {
		mTimerCount = timerCount;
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
	public void setHasSnapped(boolean hasSnapped) {
		mHasSnapped = hasSnapped;
	}

	@Override
	public boolean isHasSnapped() {
		return mHasSnapped;
	}

	@Override
	public int getFeedType() {
		return IVideoFeedBean.TYPE_TT_FEED_VIDEO;
	}

	/**
	 * View type 0 is distinct from the ad view types 1 and 2, even though TYPE_TT_FEED_VIDEO is
	 * also 1 within its own constant set.
	 */
	public static final int VIEW_TYPE_FEED = 0;

	@Override
	public int getViewType() {
		return VIEW_TYPE_FEED;
	}
}
