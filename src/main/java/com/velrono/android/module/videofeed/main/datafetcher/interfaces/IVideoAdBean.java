/*
 * Marks a video item as an ad whose kind, 1 or 2, is read through getAdType.
 */
package com.velrono.android.module.videofeed.main.datafetcher.interfaces;

public interface IVideoAdBean extends IVideoBean {
	// 头条原生视频广告
	int TYPE_TT_VIDEO_AD = 1;
	// 头条express视频广告
	int TYPE_TT_EXPRESS_VIDEO_AD = 2;

	int getAdType();
}
