/*
 * Fetches one page of news items for a category from the feed service, which needs an access token
 * first. requestNewsFeed wraps the listener in a RequestWrapper and obtains a token from
 * NewsTTTokenManager, then doRealRequestNewsFeed runs a TTFeedTask whose result code decides
 * success, an empty or end-of-data failure, or a token refusal. On a refusal the token is reported
 * disabled and the request restarts once from the token step. Only the latest task is kept, since
 * starting another cancels the previous one, and mHasMore follows each ret 0 response.
 * fetchDataSuccess and buildBean are protected hooks for subclasses.
 */
package com.velrono.android.module.news.feed.datafetcher.ttfetcher;

import android.content.Context;
import android.support.annotation.NonNull;

import com.velrono.android.basicarc.toutiao.NewsTTTokenManager;
import com.velrono.android.basicarc.toutiao.bean.TTFeedBean;
import com.velrono.android.basicarc.toutiao.bean.TTFeedListBean;
import com.velrono.android.basicarc.toutiao.params.TTFeedParam;
import com.velrono.android.basicarc.toutiao.tasks.TTFeedTask;
import com.velrono.android.module.news.NewsConst;
import com.velrono.android.module.news.feed.datafetcher.NewsFeedError;
import com.velrono.android.module.news.feed.datafetcher.NewsFetcherRecorder;
import com.velrono.android.module.news.feed.datafetcher.interfaces.INewsFeedBean;
import com.velrono.android.module.news.feed.datafetcher.interfaces.INewsFeedFetcher;
import com.velrono.android.module.news.feed.model.bean.FeedTTNewsBean;

import java.util.ArrayList;
import java.util.List;

// 获取头条资讯列表
public class NewsTTFeedFetcher implements INewsFeedFetcher {
    private static final int MAX_CONSECUTIVE_FAIL_COUNT_DEFAULT = 15;

    protected Context mContext;
    protected String mSecureKey;
    protected String mPartner;
    protected String mCategory;
    /**
     * Starts true so the first page is requested; only a ret 0 response changes it.
     */
    private boolean mHasMore = true;
    /**
     * The single current feed task; replaced on each request and cancelled by destroy.
     */
    private TTFeedTask mNewsTTFeedTask;
    private final int mMaxConsecutiveFailCount;
    /**
     * Decides the item kind of every built bean through getFeedType.
     */
    protected int mCateType;

    public NewsTTFeedFetcher(Context context, String secureKey, String partner, String category,
                             int cateType, int maxConsecutiveFailCount) {
        mContext = context;
        mSecureKey = secureKey;
        mPartner = partner;
        mCategory = category;
        mCateType = cateType;
        mMaxConsecutiveFailCount = maxConsecutiveFailCount <= 0 ? MAX_CONSECUTIVE_FAIL_COUNT_DEFAULT : maxConsecutiveFailCount;
    }


    @Override
    public void requestNewsFeed(@NonNull NewsFeedListener listener) {
        // A fresh wrapper per call, so each outer request gets its own single token refresh.
        requestNewsFeed(new RequestWrapper(listener));
    }

    private void requestNewsFeed(@NonNull RequestWrapper wrapper) {
        final NewsFeedListener listener = wrapper.getListener();
        NewsTTTokenManager.getInstance().getToken(mSecureKey, mPartner, new NewsTTTokenManager.OnTokenListener() {
            @Override
            public void onSuccess(String token) {
                NewsFetcherRecorder.recordTTTokenSuccess();
                doRealRequestNewsFeed(token, wrapper);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                NewsFetcherRecorder.recordTTTokenFailed(errorCode, errorMsg);
                NewsFetcherRecorder.recordTTFeedFail(mCategory, NewsFeedError.ERROR_CODE_NO_TOKEN, NewsFeedError.ERROR_MSG_NO_TOKEN, errorCode, errorMsg);
                listener.onFailed(NewsFeedError.ERROR_CODE_NO_TOKEN, NewsFeedError.ERROR_MSG_NO_TOKEN);
            }
        });

    }


    private void doRealRequestNewsFeed(@NonNull String token, @NonNull RequestWrapper wrapper) {
        // Cancelling the previous task first means two overlapping requests on one fetcher leave
        // only the later one running.
        if (mNewsTTFeedTask != null) {
            mNewsTTFeedTask.cancelAndClean();
        }
        final NewsFeedListener listener = wrapper.getListener();
        TTFeedParam param = new TTFeedParam(mContext, token, mSecureKey, mPartner, mCategory);
        mNewsTTFeedTask = new TTFeedTask(mContext, param, new TTFeedTask.Listener() {

            @Override
            public void onBegin() {
                wrapper.getListener().onBegin();
            }

            @Override
            public void onSuccess(TTFeedListBean result) {
                if (result != null) {
                    // ret selects the outcome: 0 carries data, 1 means the token was refused, and
                    // any other value is a request error logged with ret and the server message.
                    int ret = result.getRet();
                    switch (ret) {
                        case 0:
                            // Stored before the emptiness check so hasMore follows the server even
                            // when this page is empty.
                            mHasMore = result.isHas_more();
                            List<INewsFeedBean> list = generateNewsFeedBeans(result);

                            if (list != null && list.size() > 0) {
                                fetchDataSuccess(token, listener, list);
                                return;
                            } else {
                                // An empty page is NO_DATA while the server still reports more,
                                // otherwise NO_MORE_DATA; e.g. has_more false with zero items ends
                                // the feed.
                                if (mHasMore) {
                                    //这里是否还需要将有更多的标志置为有更多？
                                    listener.onFailed(NewsFeedError.ERROR_CODE_NO_DATA, NewsFeedError.ERROR_MSG_NO_DATA);
                                    NewsFetcherRecorder.recordTTFeedFail(mCategory, NewsFeedError.ERROR_CODE_NO_DATA, NewsFeedError.ERROR_MSG_NO_DATA);
                                } else {
                                    listener.onFailed(NewsFeedError.ERROR_CODE_NO_MORE_DATA, NewsFeedError.ERROR_MSG_NO_MORE_DATA);
                                    NewsFetcherRecorder.recordFeedNoMoreData();
                                }
                            }
                            break;

                        case 1:
                            handleTokenDisabled(token, wrapper, listener);
                            break;

                        default:
                            listener.onFailed(NewsFeedError.ERROR_CODE_REQUEST, NewsFeedError.ERROR_MSG_REQUEST);
                            NewsFetcherRecorder.recordTTFeedFail(mCategory, NewsFeedError.ERROR_CODE_REQUEST, NewsFeedError.ERROR_MSG_REQUEST, ret, result.getMsg());
                    }
                } else {
                    // A null response is a request error with no server code to record.
                    listener.onFailed(NewsFeedError.ERROR_CODE_REQUEST, NewsFeedError.ERROR_MSG_REQUEST);
                    NewsFetcherRecorder.recordTTFeedFail(mCategory, NewsFeedError.ERROR_CODE_REQUEST, NewsFeedError.ERROR_MSG_REQUEST);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // Every task failure reaches the listener as the network error; the task's own
                // code and message are only recorded.
                wrapper.getListener().onFailed(NewsFeedError.ERROR_CODE_NETWORK, NewsFeedError.ERROR_MSG_NETWORK);
                NewsFetcherRecorder.recordTTFeedFail(mCategory, NewsFeedError.ERROR_CODE_NETWORK, NewsFeedError.ERROR_MSG_NETWORK, errorCode, errorMsg);
            }
        });
        mNewsTTFeedTask.execute2();

    }

    /**
     * Overridable success hook; the token is unused here but passed on for subclasses.
     */
    protected void fetchDataSuccess(String token, NewsFeedListener listener, @NonNull List<INewsFeedBean> list) {
        listener.onSuccess(list);
        NewsFetcherRecorder.recordTTFeedSuccess(mCategory, list.size());
    }

    /**
     * Returns null rather than an empty list when the response has no data array, which the caller
     * treats like an empty page; null items are skipped.
     */
    private List<INewsFeedBean> generateNewsFeedBeans(TTFeedListBean result) {
        List<INewsFeedBean> retList = new ArrayList<>();
        if (result == null || result.getData() == null) {
            return null;
        }

        for (TTFeedBean item : result.getData()) {
            if (item == null) {
                continue;
            }
            retList.add(buildBean(item, getFeedType(mCateType)));
        }
        return retList;

    }

    /**
     * Overridable factory for each item bean, called once per non-null item.
     */
    protected FeedTTNewsBean buildBean(TTFeedBean item, int type) {
        return new FeedTTNewsBean(item, type);
    }

    /**
     * @param token         token值本地会缓存，多个地方请求并发时可能会同时请求同一个token，但不影响本次执行
     * @param wrapper       若本次更新token失败，则认为服务器不能下发token
     * @param originListner 原始的资讯请求回调
     */
    private void handleTokenDisabled(final String token, final RequestWrapper wrapper,
                                     final NewsFeedListener originListner) {
        // Each wrapper allows one token refresh; a second refusal on the same request is final and
        // reported as the no-token error with the feed-token sub code.
        if (!wrapper.isCanReGetToken()) {
            originListner.onFailed(NewsFeedError.ERROR_CODE_NO_TOKEN, NewsFeedError.ERROR_MSG_NO_TOKEN);
            NewsFetcherRecorder.recordTTFeedFail(mCategory, NewsFeedError.ERROR_CODE_NO_TOKEN, NewsFeedError.ERROR_MSG_NO_TOKEN, NewsFeedError.ERROR_SUB_CODE_FEED_TOKEN_FAIL, NewsFeedError.ERROR_SUB_MSG_FEED_TOKEN_FAIL);
            return;
        }

        // Tells the token manager this token was refused before the restart asks it for a token
        // again.
        NewsTTTokenManager.getInstance().notifyTokenDisable(token);
        wrapper.setCanReGetToken(false);
        NewsFetcherRecorder.recordFeedCauseTokenRequest();
        // Starts again from the token step with the same wrapper, so a second refusal ends here.
        requestNewsFeed(wrapper);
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
        // Cancels only the current task; mHasMore and the settings stay, and a token request
        // already under way is not stopped.
        if (mNewsTTFeedTask != null) {
            mNewsTTFeedTask.cancelAndClean();
        }
    }

    /**
     * Maps the category type to an item kind, e.g. CATE_TYPE_VIDEO gives TYPE_TT_FEED_VIDEO_NEWS;
     * any unlisted type is normal news.
     */
    private int getFeedType(int cateType) {
        switch (cateType) {
            case NewsConst.CATE_TYPE_HOT_VIDEO:
                return INewsFeedBean.TYPE_TT_FEED_HOT_VIDEO_NEWS;
            case NewsConst.CATE_TYPE_VIDEO:
                return INewsFeedBean.TYPE_TT_FEED_VIDEO_NEWS;
            default:
                return INewsFeedBean.TYPE_TT_FEED_NORMAL_NEWS;
        }
    }


    /**
     * 为了在获取token时，能在回调中还能获取到原listener,和控制token被下发禁止是不用重复获取token的情况
     */
    private static class RequestWrapper {
        NewsFeedListener listener;
        /**
         * Starts true and is cleared after the first token refusal, limiting each request to one
         * refresh.
         */
        boolean canReGetToken = true;

        public RequestWrapper(@NonNull NewsFeedListener originListener) {
            listener = originListener;
        }

        public NewsFeedListener getListener() {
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
