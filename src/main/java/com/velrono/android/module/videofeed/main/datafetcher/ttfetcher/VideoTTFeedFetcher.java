/*
 * Fetches a page of video feed items from a token-protected feed service and turns them into
 * IVideoFeedBean items for a VideoFeedListener. Each requestVideoFeed wraps the listener in a
 * RequestWrapper, gets a token from NewsTTTokenManager, then runs a TTFeedTask whose result is
 * sorted by its ret code into success, empty, token-disabled or error. A token-disabled result
 * triggers one fresh token and a repeat of the request with the same wrapper. State shared across
 * requests is mHasMore, updated from each ret 0 response, and mNewsTTFeedTask, the single task
 * that a new request or destroy cancels. Subclasses can change delivery by overriding
 * onFeedSuccess.
 */
package com.velrono.android.module.videofeed.main.datafetcher.ttfetcher;

import android.content.Context;
import android.support.annotation.NonNull;

import com.velrono.android.basicarc.toutiao.NewsTTTokenManager;
import com.velrono.android.basicarc.toutiao.bean.TTFeedBean;
import com.velrono.android.basicarc.toutiao.bean.TTFeedListBean;
import com.velrono.android.basicarc.toutiao.params.TTFeedParam;
import com.velrono.android.basicarc.toutiao.tasks.TTFeedTask;
import com.velrono.android.module.videofeed.main.datafetcher.VideoFeedError;
import com.velrono.android.module.videofeed.main.datafetcher.VideoFetcherRecorder;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoTTFeedBean;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoFeedBean;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoFeedFetcher;

import java.util.ArrayList;
import java.util.List;

public class VideoTTFeedFetcher implements IVideoFeedFetcher {

    private static final int MAX_CONSECUTIVE_FAIL_COUNT_DEFAULT = 15;
    private TTFeedTask mNewsTTFeedTask;
    /**
     * Only a ret 0 response changes this value, and failures keep the last one.
     */
    private boolean mHasMore = true; // 默认有以后的数据
    protected Context mContext;
    protected String mSecureKey;
    protected String mPartner;
    private String mCategory;
    private final int mMaxConsecutiveFailCount;

    public VideoTTFeedFetcher(Context context, String secureKey, String partner, String category, int maxConsecutiveFailCount) {
        mContext = context;
        mSecureKey = secureKey;
        mPartner = partner;
        mCategory = category;
        // Zero or negative falls back to 15, so -1 gives 15.
        mMaxConsecutiveFailCount = (maxConsecutiveFailCount <= 0) ? MAX_CONSECUTIVE_FAIL_COUNT_DEFAULT : maxConsecutiveFailCount;
    }

    @Override
    public void requestVideoFeed(@NonNull final VideoFeedListener listener) {
        // A fresh wrapper per call gives each request its own one-time token retry.
        requestToken(new RequestWrapper(listener));
    }

    // 获取token后请求数据，重新获取token时沿用同一个wrapper
    private void requestToken(@NonNull final RequestWrapper wrapper) {
        final VideoFeedListener listener = wrapper.getListener();
        NewsTTTokenManager.getInstance().getToken(mSecureKey, mPartner, new NewsTTTokenManager.OnTokenListener() {
            @Override
            public void onSuccess(String token) {
                VideoFetcherRecorder.recordTTTokenSuccess();
                doRealRequestNewsFeed(token, wrapper);
            }

            @Override
            public void onFailed(int code, String msg) {
                // On token failure both the token failure and a feed failure are recorded, and the
                // listener gets the no-token error without any feed request being made.
                VideoFetcherRecorder.recordTTTokenFailed(code, msg);
                VideoFetcherRecorder.recordTTFeedFail(mCategory, VideoFeedError.ERROR_CODE_NO_TOKEN, VideoFeedError.ERROR_MSG_NO_TOKEN, code, msg);
                listener.onFailed(VideoFeedError.ERROR_CODE_NO_TOKEN, VideoFeedError.ERROR_MSG_NO_TOKEN);
            }
        });
    }

    private void doRealRequestNewsFeed(@NonNull final String token, @NonNull final RequestWrapper wrapper) {
        // The previous task is cancelled before a new one starts, so this fetcher references at
        // most one feed task.
        if (mNewsTTFeedTask != null) {
            mNewsTTFeedTask.cancelAndClean();
        }
        TTFeedParam param = new TTFeedParam(mContext, token, mSecureKey, mPartner, mCategory);
        mNewsTTFeedTask = new TTFeedTask(mContext, param, new TTFeedTask.Listener() {
            @Override
            public void onBegin() {
                wrapper.getListener().onBegin();
            }

            @Override
            public void onSuccess(TTFeedListBean newsFeedListBean) {
                final VideoFeedListener listener = wrapper.getListener();
                if (newsFeedListBean != null) {
                    // 正常的
                    int ret = newsFeedListBean.getRet();
                    switch (ret) {
                        case 0:
                            // has_more is stored before the items are checked, so an empty page
                            // with has_more false makes hasMore() return false from then on.
                            mHasMore = newsFeedListBean.isHas_more();
                            List<IVideoFeedBean> feedBeans = generateNewsFeedBeans(newsFeedListBean);
                            if (feedBeans != null && feedBeans.size() > 0) {
                                onFeedSuccess(token, feedBeans, listener);
                                VideoFetcherRecorder.recordTTFeedSuccess(mCategory, feedBeans.size());
                            } else {
                                // 服务器返回没有数据
                                if (mHasMore) {
                                    // For example, ret 0 with empty data and has_more true gives
                                    // NO_DATA, while has_more false gives NO_MORE_DATA.
                                    listener.onFailed(VideoFeedError.ERROR_CODE_NO_DATA, VideoFeedError.ERROR_MSG_NO_DATA);
                                    VideoFetcherRecorder.recordTTFeedFail(mCategory, VideoFeedError.ERROR_CODE_NO_DATA, VideoFeedError.ERROR_MSG_NO_DATA);
                                } else { // 服务端告知没有数据
                                    listener.onFailed(VideoFeedError.ERROR_CODE_NO_MORE_DATA, VideoFeedError.ERROR_MSG_NO_MORE_DATA);
                                    VideoFetcherRecorder.recordFeedNoMoreData();
                                }
                            }
                            break;
                        case 1:
                            // ret 1 is handled as a disabled token, and the request may be
                            // repeated once with a new token.
                            handleTokenDisabled(token, wrapper, listener);
                            break;
                        default:
                            // 其它错误码，直接认定为接口出错
                            listener.onFailed(VideoFeedError.ERROR_CODE_REQUEST, VideoFeedError.ERROR_MSG_REQUEST);
                            VideoFetcherRecorder.recordTTFeedFail(mCategory, VideoFeedError.ERROR_CODE_REQUEST, VideoFeedError.ERROR_MSG_REQUEST, ret, newsFeedListBean.getMsg());
                            break;
                    }
                } else {
                    // 没有数据，直接认定为接口出错
                    listener.onFailed(VideoFeedError.ERROR_CODE_REQUEST, VideoFeedError.ERROR_MSG_REQUEST);
                    VideoFetcherRecorder.recordTTFeedFail(mCategory, VideoFeedError.ERROR_CODE_REQUEST, VideoFeedError.ERROR_MSG_REQUEST);
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                // Transport failures surface to the listener as the network error, and the task's
                // own code and message go only to the recorder.
                wrapper.getListener().onFailed(VideoFeedError.ERROR_CODE_NETWORK, VideoFeedError.ERROR_MSG_NETWORK);
                VideoFetcherRecorder.recordTTFeedFail(mCategory, VideoFeedError.ERROR_CODE_NETWORK, VideoFeedError.ERROR_MSG_NETWORK, errorCode, message);
            }
        });
        mNewsTTFeedTask.execute2();
    }

    /**
     * Subclasses override this to change how a successful page is delivered. The token is passed
     * for follow-up requests but is not used here.
     */
    protected void onFeedSuccess(String token, @NonNull List<IVideoFeedBean> list, VideoFeedListener listener) {
        // Each item is reported on its own, in list order, before the whole list goes to
        // onSuccess.
        for (IVideoFeedBean feedBean : list) {
            listener.onItemObtain(feedBean);
        }
        listener.onSuccess(list);
    }

    private List<IVideoFeedBean> generateNewsFeedBeans(TTFeedListBean newsFeedListBean) {
        List<IVideoFeedBean> newsFeedBeans = new ArrayList<>();
        // Null here and an empty list both fail the size check in onSuccess, so both lead to the
        // same NO_DATA or NO_MORE_DATA path.
        if (newsFeedListBean == null || newsFeedListBean.getData() == null) {
            return null; // 要区分出来与空列表的区别
        }
        List<TTFeedBean> ttFeedBeanList = newsFeedListBean.getData();

        for (TTFeedBean ttFeedBean : ttFeedBeanList) {
            if (ttFeedBean == null) {
                continue;
            }
            newsFeedBeans.add(new VideoTTFeedBean(ttFeedBean));
        }
        return newsFeedBeans;
    }

    private void handleTokenDisabled(String token, final RequestWrapper wrapper, VideoFeedListener listener) {
        // Trace: the first ret 1 finds canReGetToken true, marks the token disabled, clears the
        // flag and fetches a new token. If the retried request also returns ret 1, this branch
        // fails with the no-token error.
        if (!wrapper.isCanReGetToken()) { // 只支持一次重新获取token机会
            // 直接回调失败
            listener.onFailed(VideoFeedError.ERROR_CODE_NO_TOKEN, VideoFeedError.ERROR_MSG_NO_TOKEN);
            VideoFetcherRecorder.recordTTFeedFail(mCategory, VideoFeedError.ERROR_CODE_NO_TOKEN, VideoFeedError.ERROR_MSG_NO_TOKEN, VideoFeedError.ERROR_SUB_CODE_FEED_TOKEN_FAIL, VideoFeedError.ERROR_SUB_MSG_FEED_TOKEN_FAIL);
            return; // 避免无限循环
        }
        // The rejected token is reported to NewsTTTokenManager before a new one is requested.
        NewsTTTokenManager.getInstance().notifyTokenDisable(token);
        // The flag is cleared before the retry starts, which caps refetches at one per wrapper.
        wrapper.setCanReGetToken(false);
        VideoFetcherRecorder.recordFeedCauseTokenRequest();
        // 重新获取token
        requestToken(wrapper);
    }

    @Override
    public boolean hasMore() {
        return mHasMore;
    }

    @Override
    public int getMaxConsecutiveFailCount() {
        return mMaxConsecutiveFailCount;
    }

    @Override
    public void destroy() {
        if (mNewsTTFeedTask != null) {
            mNewsTTFeedTask.cancelAndClean();
        }
    }

    /**
     * Carries one request's listener through token fetches and the retry, plus the flag that
     * allows a single token refetch.
     */
    private static class RequestWrapper {
        IVideoFeedFetcher.VideoFeedListener listener;
        boolean canReGetToken = true; // 只支持一次重新获取token机会

        public RequestWrapper(@NonNull IVideoFeedFetcher.VideoFeedListener listener) {
            this.listener = listener;
        }

        public IVideoFeedFetcher.VideoFeedListener getListener() {
            return listener;
        }

        public void setCanReGetToken(boolean canReGetToken) {
            this.canReGetToken = canReGetToken;
        }

        public boolean isCanReGetToken() {
            return canReGetToken;
        }
    }

}
