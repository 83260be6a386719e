/*
 * Fetches hot-video items through the inherited TT feed fetch, then requests video details for
 * each item before handing the list on. fetchDataSuccess records the batch, cancels any earlier
 * FetchVideoDetailDataProvider, and starts a new one with the batch's token. The provider keeps a
 * waiting list and a has-detail list. Each detail success or failure removes its bean from the
 * waiting list, and once that list is empty the listener receives the beans that got details, or a
 * no-detail error if none did. Only one provider is held at a time, and destroy cancels its
 * outstanding tasks.
 */
package com.velrono.android.module.news.feed.datafetcher.ttfetcher;

import android.content.Context;
import android.support.annotation.NonNull;

import com.velrono.android.basicarc.toutiao.bean.TTFeedBean;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.module.news.feed.datafetcher.NewsFetcherRecorder;
import com.velrono.android.module.news.feed.datafetcher.interfaces.INewsFeedBean;
import com.velrono.android.module.news.feed.datafetcher.interfaces.INewsFeedFetcher;
import com.velrono.android.module.news.feed.model.bean.FeedTTHotVideoBean;
import com.velrono.android.module.news.feed.model.bean.FeedTTNewsBean;
import com.velrono.android.module.videofeed.main.datafetcher.VideoFeedError;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoTTFeedResultBean;
import com.velrono.android.module.videofeed.main.datafetcher.tasks.VideoTTDetailParam;
import com.velrono.android.module.videofeed.main.datafetcher.tasks.VideoTTDetailTask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class NewsVideoTTFeedFetcher extends NewsTTFeedFetcher {

    private static final String TAG = NewsVideoTTFeedFetcher.class.getName();

    /**
     * Holds the detail requests for the latest batch only. It is replaced on each successful feed
     * fetch and cleared on destroy.
     */
    private FetchVideoDetailDataProvider mDetailProvider;

    NewsVideoTTFeedFetcher(Context context, String secureKey,
                           String partner, String category,
                           int cateType,
                           int maxConsecutiveFailCount) {
        super(context, secureKey, partner, category, cateType, maxConsecutiveFailCount);
    }

    @Override
    protected FeedTTNewsBean buildBean(TTFeedBean item, int type) {
        return new FeedTTHotVideoBean(item, type);
    }

    @Override
    protected void fetchDataSuccess(String token, INewsFeedFetcher.NewsFeedListener listener, @NonNull List<INewsFeedBean> list) {
        //fetch detail info for every news item
        NewsFetcherRecorder.recordTTFeedSuccess(mCategory, list.size());
        // Any earlier provider gets its tasks cancelled before it is replaced, so only the latest
        // batch has tasks held.
        if (mDetailProvider != null) {
            mDetailProvider.destroy();
        }
        mDetailProvider = new FetchVideoDetailDataProvider(token, list);
        mDetailProvider.requestAllDetails(listener);

    }

    @Override
    public void destroy() {
        // The superclass is destroyed first; then the outstanding detail tasks are cancelled and
        // the provider is dropped, so a later fetch starts fresh.
        super.destroy();
        if (mDetailProvider != null) {
            mDetailProvider.destroy();
            mDetailProvider = null;
        }
    }

    private class FetchVideoDetailDataProvider {

        private String mToken;
        /**
         * Beans still awaiting a detail result. A bean leaves this list on either outcome, and an
         * empty list means the batch is done.
         */
        private List<INewsFeedBean> mBeansWaitingForDetail = new ArrayList<INewsFeedBean>();
        /**
         * Beans whose detail arrived, in completion order rather than feed order. This same list
         * object is handed to the listener.
         */
        private List<INewsFeedBean> mBeansHasDetail = new ArrayList<INewsFeedBean>();

        /**
         * Tasks started for this batch, kept so that destroy can cancel them.
         */
        private LinkedList<VideoTTDetailTask> mTaskList = new LinkedList<VideoTTDetailTask>();

        private FetchVideoDetailDataProvider(String token, List<INewsFeedBean> list) {
            mToken = token;
            mBeansWaitingForDetail.addAll(list);
        }

        void requestAllDetails(INewsFeedFetcher.NewsFeedListener listener) {
            // Iterates over a copy because a synchronous failure below removes the bean from
            // mBeansWaitingForDetail, which would break iteration over the live list. An empty
            // batch produces no listener call here.
            List<INewsFeedBean> list = new ArrayList<>(mBeansWaitingForDetail);
            for (INewsFeedBean feedBean : list) {
                // Only feed type 3 items get a detail request. Null items and items of other types
                // are logged and finish at once as failed.
                if (feedBean != null && feedBean.getFeedType() == INewsFeedBean.TYPE_TT_FEED_HOT_VIDEO_NEWS) {
                    requestVideoDetail(feedBean, listener);
                } else {
                    VelronoLog.e(TAG, "有数据为空或者非小视频数据");
                    handleVideoDetailFailed(feedBean, listener);
                }
            }
        }

        private void requestVideoDetail(INewsFeedBean feedBean, INewsFeedFetcher.NewsFeedListener listener) {
            // The cast assumes type-3 beans are FeedTTNewsBean instances. vid is final so the
            // callbacks can use it when recording.
            final String vid = ((FeedTTNewsBean) feedBean).getTtFeedBean().getVideoId();
            VideoTTDetailParam param = new VideoTTDetailParam(mContext, mToken, mSecureKey, mPartner, vid);
            final VideoTTDetailTask detailTask = new VideoTTDetailTask(mContext, param);
            detailTask.setListener(new VideoTTDetailTask.Listener() {
                @Override
                public void onSuccess(VideoTTFeedResultBean object) {
                    // A null result and a nonzero ret are both treated as detail failures; only a
                    // ret of 0 attaches the detail.
                    if (object == null) {
                        NewsFetcherRecorder.recordTTFeedVideoFail(vid, VideoFeedError.ERROR_CODE_DETAIL_REQUEST, VideoFeedError.ERROR_MSG_DETAIL_REQUEST);
                        handleVideoDetailFailed(feedBean, listener);
                        return;
                    }
                    if (object.getRet() != 0) {
                        NewsFetcherRecorder.recordTTFeedVideoFail(vid, VideoFeedError.ERROR_CODE_DETAIL_REQUEST, VideoFeedError.ERROR_MSG_DETAIL_REQUEST, object.getRet(), object.getMsg());
                        handleVideoDetailFailed(feedBean, listener);
                    } else {
                        NewsFetcherRecorder.recordTTFeedVideoSuccess(vid);
                        handleVideoDetailSuccess(object, feedBean, listener);
                        mTaskList.remove(detailTask);
                    }
                }

                @Override
                public void onFailed(int errCode, String errMsg) {
                    NewsFetcherRecorder.recordTTFeedVideoFail(vid, VideoFeedError.ERROR_CODE_DETAIL_NETWORK, VideoFeedError.ERROR_MSG_DETAIL_NETWORK, errCode, errMsg);
                    handleVideoDetailFailed(feedBean, listener);
                    mTaskList.remove(detailTask);
                }
            });
            // Registered before execute2 so that destroy can find and cancel it.
            mTaskList.add(detailTask);
            detailTask.execute2();
        }

        private void handleVideoDetailSuccess(VideoTTFeedResultBean detailBean, INewsFeedBean feedBean, INewsFeedFetcher.NewsFeedListener listener) {
            ((FeedTTNewsBean) feedBean).getTtFeedBean().setVideoBean(detailBean);
            mBeansWaitingForDetail.remove(feedBean);
            mBeansHasDetail.add(feedBean);
            checkAllDetailRequestFinish(listener);
        }

        private void handleVideoDetailFailed(INewsFeedBean feedBean, INewsFeedFetcher.NewsFeedListener listener) {
            // Failed beans are dropped from the batch rather than retried.
            mBeansWaitingForDetail.remove(feedBean);
            checkAllDetailRequestFinish(listener);
        }

        private void checkAllDetailRequestFinish(@NonNull INewsFeedFetcher.NewsFeedListener listener) {
            // Returns early until every bean has a result. Example: of three beans, two succeed
            // and one fails; whichever result arrives last empties the waiting list, and onSuccess
            // receives the two beans.
            if (mBeansWaitingForDetail.size() != 0) {
                return;
            }

            if (mBeansHasDetail.size() > 0) {
                listener.onSuccess(mBeansHasDetail);
            } else {
                listener.onFailed(VideoFeedError.ERROR_CODE_NO_DETAIL_FOR_ALL, VideoFeedError.ERROR_MSG_NO_DETAIL_FOR_ALL);
            }
        }

        private void destroy() {
            // Cancels each task still held. Tasks already removed after finishing are skipped.
            for (VideoTTDetailTask task : mTaskList) {
                task.cancelAndClean();
            }
            mTaskList.clear();
        }
    }

}
