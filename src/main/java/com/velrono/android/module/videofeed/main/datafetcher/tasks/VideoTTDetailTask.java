/*
 * Runs the play-address request described by a VideoTTDetailParam and hands the resulting
 * VideoTTFeedResultBean, or the error, to an optional Listener. getContent sends the param through
 * VelronoApi with a default User-Agent header, and the success and error hooks forward to the
 * listener only when one is set.
 */
package com.velrono.android.module.videofeed.main.datafetcher.tasks;

import android.content.Context;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoTTFeedResultBean;

import java.util.HashMap;

/**
 * 取头条视频数据
 * 
 */
public class VideoTTDetailTask extends FLGenericTask<VideoTTFeedResultBean> {

	public interface Listener {
		void onSuccess(VideoTTFeedResultBean bean);

		void onFailed(int errorCode, String errorMsg);
	}

	private VideoTTDetailParam mParam;
	private Listener mListener;

	public VideoTTDetailTask(Context context, VideoTTDetailParam param) {
		// Starts with no listener; call setListener before results arrive, or they are dropped.
		this(context, param, null);
	}

	public VideoTTDetailTask(Context context, VideoTTDetailParam param, Listener listener) {
		super(context);
		mParam = param;
		mListener = listener;
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	@Override
	protected void onTaskBegin() {

	}

	@Override
	protected VideoTTFeedResultBean getContent() throws HttpException {
		HashMap<String, String> headerMap = new HashMap<>();
		// A new header map is built on each call and carries only the default User-Agent.
		headerMap.put("User-Agent", VelronoConfig.UA_DEFAULT);
		return VelronoApi.getInstance(ctx).getTTFeedVideo(mParam, headerMap);
	}

	@Override
	protected void onTaskFinished() {

	}

	@Override
	protected void onSuccess(VideoTTFeedResultBean bean) {
		if (mListener != null) {
			mListener.onSuccess(bean);
		}
	}

	@Override
	protected void onAnyError(int errorType, String msg) {
		if (mListener != null) {
			mListener.onFailed(errorType, msg);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Clearing the listener means any success or error hook that runs after a cancel is not
		// forwarded.
		mListener = null;
	}
}
