/*
 * Extends the feed fetcher so that a page only counts once each video item has had its detail
 * loaded. The overridden onFeedSuccess collects the items that have a video id into
 * mBeansWaitingForDetail and starts one VideoTTDetailTask per item with the same token. Each task
 * callback removes its item from the waiting list, and successes attach the detail and move the
 * item to mBeansHasDetail. checkAllDetailRequestFinish reports the final result once the waiting
 * list is empty. Both lists are fields shared by all callbacks of the current page and are cleared
 * when the next page arrives.
 */
package com.velrono.android.module.videofeed.main.datafetcher.ttfetcher;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.basicarc.toutiao.bean.TTFeedBean;
import com.velrono.android.module.videofeed.main.datafetcher.VideoFeedError;
import com.velrono.android.module.videofeed.main.datafetcher.VideoFetcherRecorder;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoTTFeedBean;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoTTFeedResultBean;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoFeedBean;
import com.velrono.android.module.videofeed.main.datafetcher.tasks.VideoTTDetailParam;
import com.velrono.android.module.videofeed.main.datafetcher.tasks.VideoTTDetailTask;

import java.util.ArrayList;
import java.util.List;

public class VideoTTFetcher extends VideoTTFeedFetcher {

    private List<IVideoFeedBean> mBeansWaitingForDetail = new ArrayList<>();
    private List<IVideoFeedBean> mBeansHasDetail = new ArrayList<>();

    public VideoTTFetcher(Context context, String secureKey, String partner, String category, int maxConsecutiveFailCount) {
        super(context, secureKey, partner, category, maxConsecutiveFailCount);
    }

    @Override
    protected void onFeedSuccess(String token, @NonNull List<IVideoFeedBean> list, @NonNull VideoFeedListener listener) { // 这里对其做视频详情的请求，并返回video
        // Both lists are reset per page so that a new page starts from empty waiting and result
        // lists.
        mBeansWaitingForDetail.clear();
        mBeansHasDetail.clear();
        fillBeansWaitingForDetail(list);
        // With no video items this finishes at once: both lists are empty, so the listener gets
        // NO_DETAIL_FOR_ALL rather than success.
        if (mBeansWaitingForDetail.isEmpty()) {
            // 没有可请求详情的视频，直接回调结果
            checkAllDetailRequestFinish(listener);
            return;
        }

        for (IVideoFeedBean videoFeedBean : mBeansWaitingForDetail) {
            requestVideoDetail(token, videoFeedBean, listener);
        }
    }

    private void fillBeansWaitingForDetail(@NonNull List<IVideoFeedBean> list) {
        for (IVideoFeedBean videoFeedBean : list) {
            // Only VideoTTFeedBean items with a video flag and a non-empty video id are queued for
            // detail, and all other items are left out of the final result.
            if (!(videoFeedBean instanceof VideoTTFeedBean)) {
                continue;
            }
            VideoTTFeedBean ttFeedBean = (VideoTTFeedBean) videoFeedBean;
            TTFeedBean bean = ttFeedBean.getTtFeedBean();
            if (bean != null && bean.isHasVideo() && !TextUtils.isEmpty(bean.getVideoId())) {
                mBeansWaitingForDetail.add(videoFeedBean);
            }
        }
    }

    private void requestVideoDetail(String token, @NonNull final IVideoFeedBean iVideoFeedBean, @NonNull final VideoFeedListener listener) {
        // This cast relies on fillBeansWaitingForDetail having admitted only VideoTTFeedBean items
        // with a non-null inner bean.
        String vid = ((VideoTTFeedBean) iVideoFeedBean).getTtFeedBean().getVideoId();
        VideoTTDetailParam param = new VideoTTDetailParam(mContext, token, mSecureKey, mPartner, vid);
        VideoTTDetailTask videoDetailTask = new VideoTTDetailTask(mContext, param, new VideoTTDetailTask.Listener() {
            @Override
            public void onSuccess(VideoTTFeedResultBean resultBean) {
                // A null result, a non-zero ret and a network failure all end the same way: the
                // item is dropped from the waiting list without being delivered.
                if (resultBean == null) {
                    VideoFetcherRecorder.recordTTFeedVideoFail(vid, VideoFeedError.ERROR_CODE_DETAIL_REQUEST, VideoFeedError.ERROR_MSG_DETAIL_REQUEST);
                    handleVideoDetailFailed(iVideoFeedBean, listener);
                    return;
                }
                if (resultBean.getRet() != 0) {
                    VideoFetcherRecorder.recordTTFeedVideoFail(vid, VideoFeedError.ERROR_CODE_DETAIL_REQUEST, VideoFeedError.ERROR_MSG_DETAIL_REQUEST, resultBean.getRet(), resultBean.getMsg());
                    handleVideoDetailFailed(iVideoFeedBean, listener);
                    return;
                }
                VideoFetcherRecorder.recordTTFeedVideoSuccess(vid);
                handleVideoDetailSuccess(resultBean, iVideoFeedBean, listener);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                VideoFetcherRecorder.recordTTFeedVideoFail(vid, VideoFeedError.ERROR_CODE_DETAIL_NETWORK, VideoFeedError.ERROR_MSG_DETAIL_NETWORK, errorCode, message);
                handleVideoDetailFailed(iVideoFeedBean, listener);
            }
        });
        videoDetailTask.execute2();
    }

    private void handleVideoDetailSuccess(VideoTTFeedResultBean resultBean, IVideoFeedBean iVideoFeedBean, VideoFeedListener listener) {
        ((VideoTTFeedBean)iVideoFeedBean).getTtFeedBean().setVideoBean(resultBean);
        listener.onItemObtain(iVideoFeedBean);
        // The item leaves the waiting list and joins the result list before the check, so the last
        // callback sees complete counts. For example, with 3 waiting, 2 succeeding and 1 failing,
        // the third callback triggers onSuccess with 2 items.
        mBeansWaitingForDetail.remove(iVideoFeedBean);
        mBeansHasDetail.add(iVideoFeedBean);
        checkAllDetailRequestFinish(listener);
    }

    private void handleVideoDetailFailed(IVideoFeedBean iVideoFeedBean, VideoFeedListener listener) {
        mBeansWaitingForDetail.remove(iVideoFeedBean);
        checkAllDetailRequestFinish(listener);
    }

    private void checkAllDetailRequestFinish(@NonNull VideoFeedListener listener) {
        // Any outstanding detail request keeps the page open.
        if (mBeansWaitingForDetail.size() != 0) {
            return;
        }
        // 所有的视频详情端请求已经完成
        if (mBeansHasDetail.size() > 0) {
            // The field list itself is passed, so its contents change when the next page clears
            // it.
            listener.onSuccess(mBeansHasDetail);
        } else {
            listener.onFailed(VideoFeedError.ERROR_CODE_NO_DETAIL_FOR_ALL, VideoFeedError.ERROR_MSG_NO_DETAIL_FOR_ALL);
        }
    }
}
