/*
 * Feed video item whose kind is read through getFeedType.
 */
package com.velrono.android.module.videofeed.main.datafetcher.interfaces;

public interface IVideoFeedBean extends IVideoBean {
	// 头条原生视频feed
	int TYPE_TT_FEED_VIDEO = 1;

	int getFeedType();
}
