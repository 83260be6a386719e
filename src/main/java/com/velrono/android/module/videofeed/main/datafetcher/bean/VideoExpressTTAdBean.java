/*
 * Wraps one express-rendered native video ad from the ad SDK as a feed item. It adds the per-item
 * state the video feed tracks: time used, timer count, the snap, verify, like, render and destroy
 * flags, and like and comment counts. Every field is a plain value that outside callers set and
 * read; nothing in the class changes it on its own.
 */
package com.velrono.android.module.videofeed.main.datafetcher.bean;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoAdBean;
import com.velrono.android.module.videofeed.main.interfaces.ISnapper;
import com.velrono.android.module.videofeed.main.interfaces.ITimerConfig;

/**
 * videoexpress类型 头条广告数据类
 *
 */
public class VideoExpressTTAdBean implements IVideoAdBean, ISnapper, ITimerConfig {

	private TTNativeExpressAd ttNativeExpressAd;
	private long mUsedTime;
	private boolean mHasSnapped;
	private boolean mVerifying;
	private boolean mRendered; // 是否已经渲染
	private boolean mDestroyed;
	/**
	 * Transient, so serializers that honor the modifier skip the like flag; it starts false on
	 * each new instance.
	 */
	private transient boolean mLiked;
	private long mLikeCount = 0;
	private long mCommentCount = 0;
	/**
	 * Starts at 1 rather than 0; setTimerCount stores any value as given, with no range check.
	 */
	private int mTimerCount = 1;

	public VideoExpressTTAdBean(TTNativeExpressAd ttNativeExpressAd) {
		this.ttNativeExpressAd = ttNativeExpressAd;
	}

	public TTNativeExpressAd getTtNativeExpressAd() {
		return ttNativeExpressAd;
	}

	@Override
	public void setUsedTime(long usedTime) {
		this.mUsedTime = usedTime;
	}

	@Override
	public long getUsedTime() {
		return mUsedTime;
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
	public boolean isVerifying() {
		return mVerifying;
	}

	@Override
	public void setVerifying(boolean verifying) {
		mVerifying = verifying;
	}

	public boolean hasLiked() {
		return mLiked;
	}

	public void setLiked(boolean liked) {
		mLiked = liked;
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

	public void setDestroyed(boolean destroyed) {
		mDestroyed = destroyed;
	}

	public boolean isDestroyed() {
		return mDestroyed;
	}

	public void setRendered(boolean rendered) {
		mRendered = rendered;
	}

	public boolean isRendered() {
		return mRendered;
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
	public int getAdType() {
		return IVideoAdBean.TYPE_TT_EXPRESS_VIDEO_AD;
	}

	/**
	 * View type 2 keeps express ads apart from plain video ads (1) and feed videos (0), so a list
	 * can tell the three bean kinds apart through getViewType.
	 */
	public static final int VIEW_TYPE_EXPRESS_AD = 2;

	@Override
	public int getViewType() {
		return VIEW_TYPE_EXPRESS_AD;
	}
}
