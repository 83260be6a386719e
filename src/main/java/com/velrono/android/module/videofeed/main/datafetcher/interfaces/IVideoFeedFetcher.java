/*
 * Contract for loading feed videos; the listener methods cover the start signal, a full list,
 * single items, and failure with a code and a reason.
 */
package com.velrono.android.module.videofeed.main.datafetcher.interfaces;

import java.util.List;

public interface IVideoFeedFetcher {

	interface VideoFeedListener {
		void onBegin();

		void onSuccess(List<IVideoFeedBean> list);

		void onItemObtain(IVideoFeedBean feedBean);

		void onFailed(int fetchErrorCode, String reason);

	}

	void requestVideoFeed(VideoFeedListener feedListener);

	boolean hasMore();

	void destroy();

	int getMaxConsecutiveFailCount();
}
