/*
 * Common base: every video item reports an int view type.
 */
package com.velrono.android.module.videofeed.main.datafetcher.interfaces;

public interface IVideoBean {
	int getViewType();
}
