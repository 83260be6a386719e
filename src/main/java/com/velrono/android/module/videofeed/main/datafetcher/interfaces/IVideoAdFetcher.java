/*
 * Contract for loading video ads by code id, reporting either a list or an error code with a
 * reason to a listener.
 */
package com.velrono.android.module.videofeed.main.datafetcher.interfaces;

import java.util.List;

public interface IVideoAdFetcher {

	interface VideoAdListener {
		void onSuccess(List<IVideoAdBean> videoAdBeans);

		void onFailed(int fetchErrorCode, String reason);
	}

	void requestVideoAd(String codeId, VideoAdListener adListener);

	boolean hasMore();

	void destroy();

	int getMaxConsecutiveFailCount();
}
