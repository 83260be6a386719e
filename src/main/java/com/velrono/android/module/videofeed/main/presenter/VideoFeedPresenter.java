package com.velrono.android.module.videofeed.main.presenter;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.ConditionVariable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.interfaces.IFragmentLifeObservable;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.base.router.RouteResponse;
import com.velrono.android.basicarc.model.bean.ConfigVideoFeed;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.basicarc.present.FragmentLifecyclePresenter;
import com.velrono.android.basicarc.toutiao.bean.TTFeedBean;
import com.velrono.android.basicarc.util.CommonDecryptUtil;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.news.feed.NewsAdInserter;
import com.velrono.android.module.router.IfanliResponseHelper;
import com.velrono.android.module.router.RouteCallbackHelper;
import com.velrono.android.module.router.RouterCallbackCaller;
import com.velrono.android.module.videofeed.main.TTExpressAdRecycleController;
import com.velrono.android.module.videofeed.main.TimerViewController;
import com.velrono.android.module.videofeed.main.VideoFeedRecorder;
import com.velrono.android.module.videofeed.main.activity.VideoFeedActivity;
import com.velrono.android.module.videofeed.main.datafetcher.VideoFeedError;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoExpressTTAdBean;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoTTAdBean;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoTTFeedBean;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoAdBean;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoBean;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoFeedBean;
import com.velrono.android.module.videofeed.main.interfaces.ITimerConfig;
import com.velrono.android.module.videofeed.main.interfaces.VideoFeedContract;
import com.velrono.android.module.videofeed.main.model.VideoFeedModel;
import com.velrono.android.module.videofeed.main.model.bean.VideoFeedLayoutResponseBean;
import com.velrono.android.module.videofeed.main.model.bean.VideoFeedReportResponseBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.schedulers.NewThreadScheduler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class VideoFeedPresenter extends FragmentLifecyclePresenter implements RouterCallbackCaller, TimerViewController.ITimerListener<ViewItem<IVideoBean>>, VideoFeedContract.Presenter {
    /**
     * Values sent as the type field of the coin-gained payload built by generateContent: 1 for a
     * feed video, 2 for either kind of ad.
     */
    private static final int CALLBACK_TYPE_VIDEO = 1;
    private static final int CALLBACK_TYPE_AD = 2;

    private final String TAG = VideoFeedPresenter.class.getSimpleName();

    /**
     * Used to build the model, to reach the audio service and to run the timer's click action; set
     * to null in onDestroy.
     */
    private Activity mActivity;
    private VideoFeedContract.View mView;
    private VideoFeedModel mModel;
    /**
     * Held weakly so the presenter does not keep the route callback alive; filled by setCallback.
     */
    private WeakReference<RouteCallback> mRouterCallback;
    /**
     * Drives the reward countdown and calls back into this presenter; null after onDestroy, so
     * uses check for null first.
     */
    private TimerViewController<ViewItem<IVideoBean>> mTimerViewController;
    /**
     * Created on the first layout success; its onItemEvicted hook removes an evicted express ad
     * from the displayed list.
     */
    private TTExpressAdRecycleController mExpressAdRecycleController;

    /**
     * Bases for getRandomCount: like counts fall in [5000, 10000) and comment counts in [2000,
     * 4000).
     */
    private final int RANDOM_LIKE_COUNT = 5000;
    private final int RANDOM_COMMENT_COUNT = 2000;

    /**
     * Passed to the model as the feed category.
     */
    private final String DEFAULT_CATEGORY = "hotsoon_video";
    /*
     * url相关参数
     */
    private String mCodeId;
    private String mMtc;
    /**
     * mCd, mCb and mCloseCb come from setCallbackData; mCd goes with the layout and report
     * requests, mCb names the JS function for coin callbacks and mCloseCb the one for the close
     * callback.
     */
    private String mCd;
    private String mCb;
    private String mCloseCb;

    /**
     * Reward total from the layout response, replaced by each successful report and passed to
     * every timer view update.
     */
    private int mGoldGained;

    /**
     * Makes the layout load happen only on the first time the page becomes visible.
     */
    private boolean mHasInitData = false;

    /**
     * True between onResume and onStop; a page snap only starts the timer while this is true.
     */
    private boolean mResumed = false;

    /**
     * Gate between the first ad batch and the first feed build: loadData closes it,
     * handleVideoAdDataRequested opens it whether or not ads came back, and the feed worker blocks
     * on it for at most mInsertAdTimeOut ms. If the ad request fails nothing opens it, so the feed
     * build goes on after the 3000 ms timeout.
     */
    private final ConditionVariable mSig = new ConditionVariable();
    /**
     * fillAdsCache asks for more ads only while fewer than 3 are cached.
     */
    private final int THRESHOLD_AD_COUNT = 3;
    private int mInsertAdTimeOut = 3000;
    /**
     * Built from the layout's insert rule; null until the layout succeeds, and insertAds places
     * nothing before then.
     */
    private NewsAdInserter<ViewItem<IVideoBean>> mAdInserter;
    /**
     * Deepest index in mDataItems the user has reached; handed to the inserter so new ads are
     * placed relative to it, and set back to 0 on a full reload.
     */
    private int mDeepDisplayedIndex = 0;
    private Random mRandom = new Random();
    /**
     * First item shown in a session and its time in seconds; recordVideoDuration reports and
     * clears them on onStop, so the next snap starts a new session.
     */
    private ViewItem<IVideoBean> mFirstBean;
    private long mFirstShowTime;

    /**
     * Passed to the model and to every recorder call; VideoFeedActivity.PAGE_TYPE_63870 also gives
     * ads a timer count.
     */
    private int mPageType;
    /**
     * 最终显示在UI的数据
     */
    private final List<ViewItem<IVideoBean>> mViewItems = new ArrayList<>();
    /**
     * 仅有正文内容的缓存，不包括广告
     */
    private final List<ViewItem<IVideoBean>> mDataItems = new ArrayList<>();
    /**
     * 广告数据的缓存
     */
    private final List<ViewItem<IVideoBean>> mAdsCache = new ArrayList<>();

    /**
     * Cap for the express ad recycle controller when the layout's ad limit is 0 or negative.
     */
    private static final int MAX_EXPRESS_AD_COUNT = 15;

    /**
     * Stores the page parameters before building the model, because initVideoFeedModel reads
     * mActivity, mCodeId, mMtc and mPageType; preloading starts at once, while layout and feed
     * loading wait for the first visible call.
     */
    public VideoFeedPresenter(Activity context,
                              VideoFeedContract.View view,
                              IFragmentLifeObservable addTo,
                              String codeId,
                              String mtc,
                              int pageType) {
        super(addTo);
        mActivity = context;
        mView = view;
        mCodeId = codeId;
        mMtc = mtc;
        mPageType = pageType;
        mModel = initVideoFeedModel();
        mModel.startPreloadData();
        mTimerViewController = new TimerViewController<>();
    }

    @Override
    public void onResume() {
        mResumed = true;
        super.onResume();
        if (mTimerViewController != null) {
            // The countdown runs only while the page is resumed: started here and paused in
            // onStop.
            mTimerViewController.startTimer();
        }
    }

    @Override
    public void onStop() {
        mResumed = false;
        super.onStop();
        if (mTimerViewController != null) {
            mTimerViewController.pauseTimer();
        }
        // Each stop ends the dwell session that began at the first snap and reports its length.
        recordVideoDuration();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only the first visible call loads; later calls, visible or hidden, do nothing.
        if (isVisibleToUser && !mHasInitData) {
            mHasInitData = true;
            loadLayoutData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The close callback goes out before the model and view are released.
        notifyCloseCallback();
        if (mModel != null) {
            mModel.destroy();
            mModel = null;
        }
        if (mTimerViewController != null) {
            mTimerViewController.destroy();
            mTimerViewController = null;
        }
        // Callbacks arriving after this point check mView and mTimerViewController and skip view
        // updates.
        mView = null;
        mActivity = null;
        if (mExpressAdRecycleController != null) {
            mExpressAdRecycleController.destroy();
            mExpressAdRecycleController = null;
        }
    }

    private VideoFeedModel initVideoFeedModel() {
        ConfigVideoFeed videoFeed = VelronoApplication.configResource.getGeneral().getVideoFeed();
        // A missing video feed config leaves every preload and fail limit at 0.
        int minFeedPreload = videoFeed == null ? 0 : videoFeed.getMinFeedPreload();
        int minAdPreload = videoFeed == null ? 0 : videoFeed.getMinAdPreload();
        int maxAdFailCount = videoFeed == null ? 0 : videoFeed.getMaxAdFailCount();
        int maxFeedFailCount = videoFeed == null ? 0 : videoFeed.getMaxFeedFailCount();
        return new VideoFeedModel(mActivity, DEFAULT_CATEGORY, minFeedPreload, minAdPreload, maxFeedFailCount, maxAdFailCount, mCodeId, mMtc, mPageType);
    }

    private void loadLayoutData() {
        if (mModel == null) {
            return;
        }
        // mCd must be set through setCallbackData before the page first becomes visible for the
        // layout request to carry it.
        mModel.getLayoutData(mCd, new VideoFeedModel.GetLayoutDataCallback() {
            @Override
            public void requestSuccess(VideoFeedLayoutResponseBean videoFeedLayoutResponseBean) {
                // A null layout ends the flow silently: no error is shown and no feed is loaded.
                if (videoFeedLayoutResponseBean == null) {
                    return;
                }
                updateAdRecycleController(videoFeedLayoutResponseBean);
                // Lets onRetry skip the layout and go straight to loadData.
                mHasLoadedLayoutData = true;
                mAdInserter = new NewsAdInserter<>(videoFeedLayoutResponseBean.getInsertRule());
                if (mTimerViewController != null) {
                    mTimerViewController.setConfig(videoFeedLayoutResponseBean);
                }
                // hasRewards from the layout, or 0 when the response has no rewards block.
                mGoldGained = videoFeedLayoutResponseBean.getRewards() != null ? videoFeedLayoutResponseBean.getRewards().getHasRewards() : 0;
                // Feed loading starts only here, so the ad inserter and timer config exist before
                // any item is placed.
                loadData();
            }

            @Override
            public void requestError(int code, String msg) {
                showError();
            }
        });
    }

    private void updateAdRecycleController(@NonNull VideoFeedLayoutResponseBean bean) {
        int maxCount;
        // Example: an ad limit of 0 gives a cap of 15, while a limit of 8 gives 8.
        if (bean.getAdLimit() <= 0) {
            maxCount = MAX_EXPRESS_AD_COUNT;
        } else {
            maxCount = bean.getAdLimit();
        }
        if (mExpressAdRecycleController == null) {
            mExpressAdRecycleController = new TTExpressAdRecycleController(maxCount) {
                @Override
                protected void onItemEvicted(VideoExpressTTAdBean bean) {
                    handleAdRecycled(bean);
                }
            };
        } else {
            // On later layout loads the existing controller is kept and only its cap changes.
            mExpressAdRecycleController.resetMaxCount(maxCount);
        }
    }

    private void loadData() {
        if (mModel == null) {
            return;
        }
        showLoading();
        // Clearing the ad cache and closing the gate before both requests makes the feed worker
        // wait for this round's ads rather than an earlier open gate.
        mAdsCache.clear();
        mSig.close();
        mModel.fetchVideoFeedData(new VideoFeedModel.VideoFeedListener() {
            @Override
            public void onSuccess(List<IVideoFeedBean> videoFeedBeans, boolean hasMore) {
                handleVideoFeedDataRequested(videoFeedBeans);
            }

            @Override
            public void onFailed(int code, String msg) {
                hideLoading();
                showError();
            }
        });
        // An ad failure is ignored here; the feed build then goes on after the gate timeout.
        mModel.fetchVideoAdData(new VideoFeedModel.VideoAdListener() {
            @Override
            public void onSuccess(List<IVideoAdBean> videoAdBeans, boolean hasMore) {
                handleVideoAdDataRequested(videoAdBeans);
            }

            @Override
            public void onFailed(int code, String msg) {}
        });
    }


    /**
     * mIsLoadingMore allows one loadMore at a time; mHasMore turns false from the response's
     * hasMore flag or the no-more-data error code.
     */
    private boolean mIsLoadingMore = false;
    private boolean mHasMore = true;
    private boolean mHasLoadedLayoutData = false;

    private void loadMore() {
        // Skips while a page is in flight, after the end of the feed, or after onDestroy.
        if(mIsLoadingMore || !mHasMore
                || mModel == null) {
            return;
        }
        mIsLoadingMore = true;
        mModel.fetchVideoFeedData(new VideoFeedModel.VideoFeedListener() {
            @Override
            public void onSuccess(List<IVideoFeedBean> videoFeedBeans, boolean hasMore) {
                mHasMore = hasMore;
                mIsLoadingMore = false;
                // feed流全部加载完成则停留在最后一个上由用户决定是否刷新；最后一页的数据照常显示
                if(!mHasMore && (videoFeedBeans == null || videoFeedBeans.isEmpty())) {
                    toastNoMoreData();
                } else {
                    // A null list while more data is expected counts as an error; an empty
                    // non-null list shows nothing.
                    if(videoFeedBeans != null) {
                        handleLoadMoreData(videoFeedBeans);
                    } else {
                        showError();
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                mIsLoadingMore = false;
                // The no-more-data code is treated as the end of the feed, not as a failure.
                if(code == VideoFeedError.ERROR_CODE_NO_MORE_DATA) {
                    mHasMore = false;
                    toastNoMoreData();
                } else {
                    showError();
                }
            }
        });
    }

    private void handleVideoFeedDataRequested(final List<IVideoFeedBean> data) {
        // An empty or null first page shows the error view instead of building items.
        if (data == null || data.size() == 0) {
            showError();
        } else {
            // Blocking on the gate is kept off the main thread. The new items are built on the new
            // thread, and the shared lists and the view are only changed after observeOn switches
            // back to the main thread, where swipes and ad batches change them too.
            Observable.create(new ObservableOnSubscribe<List<ViewItem<IVideoBean>>>() {
                @Override
                public void subscribe(ObservableEmitter<List<ViewItem<IVideoBean>>> emitter) {
                    // Returns when the ad batch opens the gate or after 3000 ms, whichever comes
                    // first, so ads are placed when they are in time.
                    mSig.block(mInsertAdTimeOut);
                    List<ViewItem<IVideoBean>> videoFeedItems = new ArrayList<>();
                    for (IVideoFeedBean feedBean : data) {
                        setFakeDataForFeed(feedBean);
                        videoFeedItems.add(new ViewItem<IVideoBean>(feedBean, VideoTTFeedBean.VIEW_TYPE_FEED));
                    }
                    emitter.onNext(videoFeedItems);
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(NewThreadScheduler.instance())
                    .subscribe(new Consumer<List<ViewItem<IVideoBean>>>() {
                        @Override
                        public void accept(List<ViewItem<IVideoBean>> videoFeedItems) {
                            // A first load replaces all content: both lists are emptied before the
                            // new items go in.
                            mViewItems.clear();
                            mDataItems.clear();
                            mDataItems.addAll(videoFeedItems);
                            int insertCount = videoFeedItems.size();
                            // Resets depth and inserter state so ads are placed from the start of
                            // the new list.
                            reset();
                            // 插入广告
                            final int adInsertCount = insertAds(false);
                            // The loading indicator is hidden only after ads are placed, just
                            // before the view gets the list.
                            hideLoading();
                            // Appends the new entries, feed plus inserted ads. Example: 10 feed
                            // items and 2 inserted ads make 12, and generateAndUpdateViews appends
                            // the last 12 entries of mDataItems, which after the clear above is
                            // the whole list.
                            generateAndUpdateViews(mDataItems, insertCount + adInsertCount);
                        }
                    });
        }
    }

    private void handleVideoAdDataRequested(List<IVideoAdBean> videoAdBeans) {
        if (videoAdBeans == null || videoAdBeans.size() == 0) {
            // Opening the gate even for an empty result keeps the feed build from waiting out the
            // full timeout.
            mSig.open();
            return;
        }
        // 广告数据加载完成
        List<ViewItem<IVideoBean>> adsData = new ArrayList<>();
        for (IVideoAdBean adBean : videoAdBeans) {
            setFakeDataForAd(adBean);
            adsData.add(new ViewItem<IVideoBean>(adBean, adBean.getViewType()));
        }
        // Ads are added to the cache before the gate opens, so the waiting feed build can place
        // them.
        mAdsCache.addAll(adsData);
        mSig.open();
    }

    private void setFakeDataForAd(IVideoAdBean adBean) {
        // Both ad kinds get random like and comment counts in the same ranges as feed items.
        if (adBean instanceof VideoTTAdBean) {
            VideoTTAdBean ttAdBean = (VideoTTAdBean) adBean;
            ttAdBean.setLikeCount(getRandomCount(RANDOM_LIKE_COUNT));
            ttAdBean.setCommentCount(getRandomCount(RANDOM_COMMENT_COUNT));
        } else if(adBean instanceof VideoExpressTTAdBean) {
            VideoExpressTTAdBean ttAdBean = (VideoExpressTTAdBean) adBean;
            ttAdBean.setLikeCount(getRandomCount(RANDOM_LIKE_COUNT));
            ttAdBean.setCommentCount(getRandomCount(RANDOM_COMMENT_COUNT));
        }
        // Only this page type gives ads a reward count; example: a configured max ad reward count
        // of 3 gives 3, and 0 or a missing config gives 1.
        if (mPageType == VideoFeedActivity.PAGE_TYPE_63870) {
            if (adBean instanceof ITimerConfig) {
                // 广告倒计时次数默认为1，配置中有大于0的值时使用配置值
                int timerCount = 1;
                ConfigVideoFeed videoFeed = VelronoApplication.configResource.getGeneral().getVideoFeed();
                if (videoFeed != null && videoFeed.getMaxAdRewardCount() > 0) {
                    timerCount = videoFeed.getMaxAdRewardCount();
                }
                ((ITimerConfig) adBean).setTimerCount(timerCount);
            }
        }
    }

    private void setFakeDataForFeed(IVideoFeedBean feedBean) {
        // Every feed bean must be a VideoTTFeedBean; the cast throws for any other type.
        VideoTTFeedBean videoFeedBean = (VideoTTFeedBean) feedBean;
        TTFeedBean ttFeedBean = videoFeedBean.getTtFeedBean();
        if (ttFeedBean != null) {
            ttFeedBean.setDiggCount(getRandomCount(RANDOM_LIKE_COUNT));
            ttFeedBean.setCommentCount(getRandomCount(RANDOM_COMMENT_COUNT));
        }
    }

    // 返回 [baseCount, 2 * baseCount) 范围内的随机数
    private int getRandomCount(int baseCount) {
        // baseCount must be positive; with 2000, nextInt gives 0 to 1999 and the result is 2000 to
        // 3999.
        return mRandom.nextInt(baseCount) + baseCount;
    }
    private void handleLoadMoreData(@NonNull List<IVideoFeedBean> videoFeedBeans) {
        // An empty page changes nothing and leaves the view untouched.
        if(videoFeedBeans.isEmpty()) {
            return;
        }
        List<ViewItem<IVideoBean>> videoFeedItems = new ArrayList<>();
        for (IVideoFeedBean feedBean : videoFeedBeans) {
            setFakeDataForFeed(feedBean);
            videoFeedItems.add(new ViewItem<IVideoBean>(feedBean, VideoTTFeedBean.VIEW_TYPE_FEED));
        }
        // New feed items go at the tail of mDataItems; ads placed among them are counted so the
        // appended slice covers both.
        mDataItems.addAll(videoFeedItems);
        int insertCount = videoFeedItems.size();
        int adInsertCount = insertAds(false);
        // 只加载feed只，依然展示广告
        generateAndUpdateViews(mDataItems, insertCount + adInsertCount);
    }

    /**
     * itemInsert is true only on a page snap: each placed ad is then also put into the displayed
     * list and shown, while the loads append the new tail of mDataItems afterwards.
     */
    private int insertAds(final boolean itemInsert) {
        // Returns the number of ads placed into mDataItems on this call.
        int adInsertCount = 0;
        // The top-up is asynchronous, so this call places only what is already cached; fetched ads
        // serve later calls.
        fillAdsCache();
        if (!mAdsCache.isEmpty()) {
            if (mAdInserter == null) {
                return adInsertCount;
            }
            // The inserter gets the content list, the ad cache and the deepest index, and reports
            // each placed ad through the callback.
            adInsertCount = mAdInserter.insertAds(mDataItems, mAdsCache, mDeepDisplayedIndex, new NewsAdInserter.Callback<ViewItem<IVideoBean>>() {
                @Override
                public void onItemInserted(int position, ViewItem<IVideoBean> item) {
                    // Taking the placed ad out of the cache keeps it from being placed twice.
                    mAdsCache.remove(item);
                    if (itemInsert) {
                        // Ads taken out of the displayed list by handleAdRecycled all lie before
                        // the snapped page, so the entries after the new ad match in both lists.
                        int viewPosition = mViewItems.size() - (mDataItems.size() - 1 - position);
                        mViewItems.add(viewPosition, item);
                        if (mView != null) {
                            mView.onItemInserted(viewPosition);
                        }
                    }
                }
            });
        }
        return adInsertCount;
    }

    private void fillAdsCache() {
        // Example: 2 cached ads trigger a fetch, 3 or more do not.
        if (mAdsCache.size() >= THRESHOLD_AD_COUNT) {
            return;
        }
        if (mModel == null) {
            return;
        }
        mModel.fetchVideoAdData(new VideoFeedModel.VideoAdListener() {
            @Override
            public void onSuccess(List<IVideoAdBean> videoAdBeans, boolean hasMore) {
                // The shared handler also opens mSig, which has no effect when the gate is already
                // open.
                handleVideoAdDataRequested(videoAdBeans);
            }

            @Override
            public void onFailed(int code, String msg) {
                // 无需处理
            }
        });
    }

    private void reset() {
        // Used only by a full reload, so ads are placed again from the top.
        mDeepDisplayedIndex = 0;
        if (mAdInserter != null) {
            mAdInserter.reset();
        }
    }

    private void showError() {
        if(mView != null) {
            mView.showError();
        }
    }

    // 全部列表都滑完就停在最后一个由用户自己手动刷新
    private void toastNoMoreData() {
        // Shows a short toast saying there is nothing more to load.
        VelronoToast.makeText(VelronoApplication.instance, "没有更多了", Toast.LENGTH_SHORT).show();
    }


    /************************************** View的回调事件, start **************************************/
    @Override
    public void onPageSnapped(int position, int direction) {
        // The first snap of a session records the item and the time that recordVideoDuration
        // reports on stop.
        if (mFirstBean == null) {
            mFirstBean = mViewItems.get(position);
            mFirstShowTime = VelronoUtils.getCurrentTimeSeconds();
        }
        // Depth is updated before insertAds so the inserter places ads relative to the newest
        // position.
        updateDeepDisplayedIndex(position);
        // 每次翻页都需要检查广告数据是否需要加载
        insertAds(true);
        handlePageSnappedForTimer(position, false);
        // 在数据加载完成或者加载后的情况下，到达与数据总数相等的位置的时候开始尝试加载更多数据
        if(direction == 1 && position == mViewItems.size() - 1) {
            if(!mHasMore) {
                toastNoMoreData();
            } else {
                loadMore();
            }
        }
    }

    public void onVideoPrepared(IVideoBean data) {
        // Only express ads are handed to the recycle controller; once it evicts one,
        // handleAdRecycled removes it from the displayed list.
        if (data instanceof VideoExpressTTAdBean) {
            if (mExpressAdRecycleController != null) {
                mExpressAdRecycleController.put((VideoExpressTTAdBean) data);
            }
        }
    }

    /**
     * 请求了音频焦点
     */
    public void onVideoStartPlay(IVideoBean videoItem) {
        // Focus is taken before the timer is set up for the item that began playing.
        requestAudioFocus();
        createTimerWithPosition(videoItem);
    }

    private void generateAndUpdateViews(List<ViewItem<IVideoBean>> originList, int insertCount) {
        // Guards against a count larger than the list, where subList would throw.
        if(originList.size() < insertCount) {
            return;
        }
        // The last insertCount entries are appended, and the view receives the whole list with the
        // number of new entries.
        List<ViewItem<IVideoBean>> insertList = originList.subList(originList.size() - insertCount, originList.size());
        mViewItems.addAll(insertList);
        if(mView != null) {
            mView.updateData(mViewItems, insertCount);
        }
    }

    private void handleAdRecycled(VideoExpressTTAdBean recycledAdBean) {
        if (recycledAdBean == null) {
            return;
        }
        if (mView == null) {
            return;
        }
        // Searches only express ads and matches by identity, so only the exact evicted object is
        // removed.
        int removeIndex = -1;
        for (int i = 0; i < mViewItems.size(); i++) {
            ViewItem<IVideoBean> item = mViewItems.get(i);
            if (item.getValue() instanceof VideoExpressTTAdBean) {
                VideoExpressTTAdBean adBean = (VideoExpressTTAdBean) item.getValue();
                if (adBean == recycledAdBean) {
                    removeIndex = i;
                    break;
                }
            }
        }
        // Nothing changes when the evicted ad is not displayed.
        if (removeIndex > -1) {
            mView.onItemRemoved(removeIndex);
            mViewItems.remove(removeIndex);
        }
    }

    /**
     * 抢占焦点，暂停后台音乐
     */
    private void requestAudioFocus() {
        // Focus is requested only while music is playing, with no focus listener.
        AudioManager audioManager = (AudioManager)mActivity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && audioManager.isMusicActive()) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    @Override
    public void onSnappedToFeedVideo(int position) {
        recordVideoFeedDisplay(position);
    }

    @Override
    public void like(int position) {
        // Out-of-range positions are ignored.
        if (position < 0 || position >= mViewItems.size()) {
            return;
        }
        ViewItem<IVideoBean> viewItem = mViewItems.get(position);
        int itemType = viewItem.getItemType();
        long likeCount;
        // Toggles the liked flag, then moves the count by one; example: liking at 6000 gives 6001
        // and unliking again gives 6000. Without a TTFeedBean the view gets -1 as the count.
        if (itemType == VideoTTFeedBean.VIEW_TYPE_FEED) {
            VideoTTFeedBean feedBean = (VideoTTFeedBean) viewItem.getValue();
            feedBean.setLiked(!feedBean.hasLiked());
            TTFeedBean ttFeedBean = feedBean.getTtFeedBean();
            if (ttFeedBean != null) {
                long diffCount = feedBean.hasLiked() ? 1 : -1;
                likeCount = ttFeedBean.getDiggCount() + diffCount;
                ttFeedBean.setDiggCount(likeCount);
                VideoFeedRecorder.recordVideoLikeClick(ttFeedBean.getVideoId(), feedBean.hasLiked() ? 1 : 0, mPageType);
            } else {
                likeCount = -1;
            }
            updateLikeState(feedBean.hasLiked(), likeCount);
        }  else if (viewItem.getItemType() == VideoTTAdBean.VIEW_TYPE_AD) {
            VideoTTAdBean adBean = (VideoTTAdBean) viewItem.getValue();
            adBean.setLiked(!adBean.hasLiked());
            long diffCount = adBean.hasLiked() ? 1 : -1;
            likeCount = adBean.getLikeCount() + diffCount;
            adBean.setLikeCount(likeCount);
            updateLikeState(adBean.hasLiked(), likeCount);
            TTDrawFeedAd drawFeedAd = adBean.getTtDrawFeedAd();
            if (drawFeedAd != null) {
                VideoFeedRecorder.recordAdLikeClick(drawFeedAd.getInteractionType(), adBean.hasLiked() ? 1 : 0, mPageType, false);
            }
        } else if (viewItem.getItemType() == VideoExpressTTAdBean.VIEW_TYPE_EXPRESS_AD) {
            VideoExpressTTAdBean adBean = (VideoExpressTTAdBean) viewItem.getValue();
            adBean.setLiked(!adBean.hasLiked());
            long diffCount = adBean.hasLiked() ? 1 : -1;
            likeCount = adBean.getLikeCount() + diffCount;
            adBean.setLikeCount(likeCount);
            updateLikeState(adBean.hasLiked(), likeCount);
            TTNativeExpressAd expressAd = adBean.getTtNativeExpressAd();
            if (expressAd != null) {
                VideoFeedRecorder.recordAdLikeClick(expressAd.getInteractionType(), adBean.hasLiked() ? 1 : 0, mPageType, true);
            }
        }
    }

    private void updateLikeState(boolean liked, long likeCount) {
        if (mView != null) {
            mView.updateLikeState(liked, likeCount);
        }
    }

    @Override
    public void onRetry(int position) {
        // Retry picks the earliest failed stage: the layout, then the first page when nothing is
        // shown, then loadMore when the error is on the last item; other positions are ignored.
        if (!mHasLoadedLayoutData) {
            loadLayoutData();
        } else if(mViewItems.isEmpty()) {
            loadData();
        } else if (position == mViewItems.size() - 1) {
            loadMore();
        }
    }

    public void onAdVideoPlayError(@NonNull IVideoAdBean data) {
        // Records play errors for the two ad kinds, using the SDK ad's interaction type; other ad
        // types are ignored.
        switch (data.getAdType()) {
            case IVideoAdBean.TYPE_TT_VIDEO_AD:
                VideoTTAdBean ttAdBean = (VideoTTAdBean) data;
                if (ttAdBean.getTtDrawFeedAd() != null) {
                    VideoFeedRecorder.recordVideoAdError(ttAdBean.getTtDrawFeedAd().getInteractionType(), mPageType);
                }
                break;
            case IVideoAdBean.TYPE_TT_EXPRESS_VIDEO_AD:
                VideoExpressTTAdBean expressTTAdBean = (VideoExpressTTAdBean) data;
                if (expressTTAdBean.getTtNativeExpressAd() != null) {
                    VideoFeedRecorder.recordVideoAdError(expressTTAdBean.getTtNativeExpressAd().getInteractionType(), mPageType);
                }
                break;
            default:
        }
    }

    public void onFeedVideoPlayError(@NonNull VideoTTFeedBean data) {
        // A feed play error shows the error view and records the video id when present.
        showError();
        TTFeedBean ttFeedBean = data.getTtFeedBean();
        if (ttFeedBean != null) {
            VideoFeedRecorder.recordVideoError(ttFeedBean.getVideoId(), mPageType);
        }
    }

    private IVideoBean getVideoItemByPosition(int index) {
        // Returns null for out-of-range positions and for items without a value.
        if (index < 0 || index >= mViewItems.size()) {
            return null;
        }
        ViewItem<IVideoBean> item = mViewItems.get(index);
        if (item == null || item.getValue() == null) {
            return null;
        }
        return item.getValue();
    }

    private void updateDeepDisplayedIndex(int position) {
        if (!isPositionValid(position)) {
            return;
        }
        // The index comes from mDataItems, since placed ads and feed items are in both lists.
        ViewItem<IVideoBean> item = mViewItems.get(position);
        int itemPos = mDataItems.indexOf(item);
        // The depth only grows; snapping back to an earlier item leaves it unchanged.
        if (itemPos != -1 && itemPos > mDeepDisplayedIndex) mDeepDisplayedIndex = itemPos;
    }

    private void showLoading() {
        if (mView != null) {
            mView.showLoading();
        }
    }

    private void hideLoading() {
        if (mView != null) {
            mView.hideLoading();
        }
    }

    private void notifyCoinGainedCallback(int type, String id) {
        RouteCallback routeCallback = mRouterCallback.get();
        if (routeCallback == null) return;
        // The payload is signed and encrypted before it goes into the JS call.
        String paramStr = generateContent(type, id);
        // The JS built from mCb, mCd and the payload goes back to the caller as a route response.
        String js = RouteCallbackHelper.generateJs(mCb, mCd, paramStr);
        RouteResponse response = new RouteResponse(new HashMap<>());
        IfanliResponseHelper.putJS(response, js);
        routeCallback.onResponse(response);
    }

    private void notifyCloseCallback() {
        RouteCallback routeCallback = mRouterCallback.get();
        if (routeCallback == null) {
            return;
        }
        String js = generateCloseJs();
        RouteResponse response = new RouteResponse(new HashMap<>());
        IfanliResponseHelper.putJS(response, js);
        routeCallback.onResponse(response);
    }

    /**
     * Builds an immediately invoked function calling mCloseCb with mCd, mCodeId and mMtc; returns
     * null when no close callback name was given.
     */
    private String generateCloseJs() {
        String js = null;
        if (!TextUtils.isEmpty(mCloseCb)) {
            js = "(function() {" + mCloseCb +
                    "(" + Utils.generateJsParamStr(mCd)
                    + "," + Utils.generateJsParamStr(mCodeId)
                    + "," + Utils.generateJsParamStr(mMtc)
                    + ")})()";

        }
        return js;
    }

    private String generateContent(int type, String id) {
        // LinkedHashMap keeps insertion order, so fields are signed in the order type, id, codeId,
        // mtc, uid, token; empty values are left out.
        Map<String, String> paramMap = new LinkedHashMap<>(4);
        paramMap.put("type", String.valueOf(type));
        if(!TextUtils.isEmpty(id)) {
            paramMap.put("id", id);
        }
        if(!TextUtils.isEmpty(mCodeId)) {
            paramMap.put("codeId", mCodeId);
        }
        if(!TextUtils.isEmpty(mMtc)) {
            paramMap.put("mtc", mMtc);
        }
        // 是否登录
        if (Utils.isUserOAuthValid()) {
            paramMap.put("uid", String.valueOf(VelronoApplication.userAuthdata.id));
            if (!TextUtils.isEmpty(VelronoApplication.userAuthdata.verifyCode)) {
                paramMap.put("token", VelronoApplication.userAuthdata.verifyCode);
            }
        }
        String sn = CommonDecryptUtil.signWithMD5(paramMap, 120, "YOUR_SIGN_KEY");
        // The signature is added after signing, then the whole map is encrypted.
        paramMap.put("sn", sn);
        return CommonDecryptUtil.encrypt("YOUR_ENCRYPT_KEY", paramMap);
    }

    public void setCallbackData(String cb, String closeCb, String cd) {
        mCb = cb;
        mCloseCb = closeCb;
        mCd = cd;
    }

    @Override
    public void setCallback(RouteCallback callback) {
        // Held weakly; see mRouterCallback.
        mRouterCallback = new WeakReference<>(callback);
    }
    /************************************** View的回调事件, end **************************************/


    /************************************** 倒计时相关回调事件, start **************************************/

    private boolean isPositionValid(int position) {
        return position >= 0 && position < mViewItems.size();
    }

    /**
     * onPageSnapped always passes false here, so a snap resets the timer view to the current gold
     * count before the new item is checked.
     */
    private void handlePageSnappedForTimer(int position, boolean isStartClock) {
        if (mView != null) {
            if (isStartClock) {
                mView.onTimerNextRound();
            } else {
                mView.resetTimerView(mGoldGained);
            }
        }
        if(mTimerViewController == null) {
            return;
        }
        if(!isPositionValid(position)) {
            return;
        }
        ViewItem<IVideoBean> viewItem = mViewItems.get(position);
        IVideoBean videoBean = viewItem.getValue();
        // Only items implementing ITimerConfig get a timer; any other item keeps the reset view.
        if (videoBean instanceof ITimerConfig) {
            ITimerConfig itimerConfig = (ITimerConfig) videoBean;
            mTimerViewController.setCurrentTimerConfig(itimerConfig, mViewItems.get(position));
            // The presenter listens for onTick, onClock and onFinished for the item now snapped.
            mTimerViewController.setTimerListener(this);
            // 无奖励资格，不展示
            if (!mTimerViewController.canReward()) {
                mView.resetTimerView(mGoldGained);
            } else {
                // 优先判断0的情况，因为0的情况无法计算时间，不与接口交互，但如果这个视频正在上报该值，则倒计时不显示最终状态
                // 如果是0则直接显示时间已完成
                if (itimerConfig.getTimerCount() <= 0 && mView != null) {
                    mView.showFinishedTimer();
                } else
                // 最后一个的时候需要展示显示正在同步中的状态，因为最后一次上报会有延迟，此时不展示则会出现闪一下的现象
                if (itimerConfig.isVerifying()) {
                    mView.showVerifying(mGoldGained);
                }
            }
        }
        // Starts only while resumed; a successful start is recorded as a display of 1 second.
        if (mResumed && mTimerViewController.tryToStartTimer()) {
            recordFloatDisplay(1, videoBean);
        }
    }

    private void createTimerWithPosition(IVideoBean videoBean) {
        // Runs when playback starts; it does nothing without a timer, without reward eligibility
        // or for items without ITimerConfig.
        if (mTimerViewController == null || !mTimerViewController.canReward() || !(videoBean instanceof ITimerConfig)) {
            return;
        }
        ITimerConfig iTimerConfig = (ITimerConfig) videoBean;
        mTimerViewController.setPlayingTimerConfig(iTimerConfig);
        if (mTimerViewController.tryToStartTimer()) {
            recordFloatDisplay(1, videoBean);
        }
    }

    @Override
    public void handleTimerViewClicked(int position) {
        if (mTimerViewController != null) {
            Utils.doAction(mActivity, mTimerViewController.getAction(), "");
            // Used time is sent in whole seconds; example: 7500 ms records 7.
            recordFloatClick((int) (mTimerViewController.getRealUsedTime()/1000), position);
        }
    }

    @Override
    public void onTick(long usedTime, long totalTime) {
        if (mTimerViewController != null && mView != null) {
            // Each tick updates the countdown with used and total time and the gold count.
            mView.updateTime(usedTime, totalTime, mGoldGained);
        }
    }

    @Override
    public boolean onClock(ViewItem<IVideoBean> viewItem) {
        // onClock passes obtainReward's result back to the timer controller.
        return obtainReward(viewItem, false);
    }

    @Override
    public void onFinished(ViewItem<IVideoBean> viewItem) {
        obtainReward(viewItem, true);
    }

    public boolean obtainReward(ViewItem<IVideoBean> viewItem, boolean isFinished) {
        if (mTimerViewController == null || viewItem == null) {
            return false;
        }
        // Returns true whenever the timer and the item exist; the timer stays paused until
        // reportVideoFeed restarts it.
        long totalTime = mTimerViewController.getTotalTime();
        mTimerViewController.pauseTimer();
        if (mView != null) {
            // The countdown is shown as complete, then the callback and report go out per item
            // type; ad ids are the SDK ad object's hash code as a string.
            mView.updateTime(totalTime, totalTime, mGoldGained);
            if (viewItem.getItemType() == VideoTTFeedBean.VIEW_TYPE_FEED) {
                VideoTTFeedBean feedBean = (VideoTTFeedBean) viewItem.getValue();
                // Without a TTFeedBean the id is null, and the callback and report leave it out.
                String videoId = feedBean.getTtFeedBean() != null ? feedBean.getTtFeedBean().getVideoId() : null;
                notifyCoinGainedCallback(CALLBACK_TYPE_VIDEO, videoId);
                reportVideoFeed(VideoFeedModel.TYPE_VIDEO, videoId, feedBean, isFinished);
            } else if (viewItem.getItemType() == VideoTTAdBean.VIEW_TYPE_AD) {
                VideoTTAdBean adBean = (VideoTTAdBean) viewItem.getValue();
                notifyCoinGainedCallback(CALLBACK_TYPE_AD, String.valueOf(adBean.getTtDrawFeedAd().hashCode()));
                reportVideoFeed(VideoFeedModel.TYPE_AD, String.valueOf(adBean.getTtDrawFeedAd().hashCode()), adBean, isFinished);
            } else if (viewItem.getItemType() == VideoExpressTTAdBean.VIEW_TYPE_EXPRESS_AD) {
                VideoExpressTTAdBean adBean = (VideoExpressTTAdBean) viewItem.getValue();
                notifyCoinGainedCallback(CALLBACK_TYPE_AD, String.valueOf(adBean.getTtNativeExpressAd().hashCode()));
                reportVideoFeed(VideoFeedModel.TYPE_AD, String.valueOf(adBean.getTtNativeExpressAd().hashCode()), adBean, isFinished);
            }
        }
        // Records the full countdown in seconds, even without a view; example: 30000 ms records
        // 30.
        recordFloatDisplay((int) (totalTime/1000), viewItem.getValue());
        return true;
    }

    // 上报接口：
    // type   Int        视频类型1:feed流视频 2:广告视频
    private void reportVideoFeed(int type, String id, @NonNull final ITimerConfig iTimerConfig, final boolean isFinished) {
        if (mModel == null) {
            return;
        }
        // The verifying flag lets a page snap show the syncing state until the report returns.
        iTimerConfig.setVerifying(true);
        mModel.requestVideoReport(mCd, type, id, new VideoFeedModel.VideoFeedReportListener() {
            @Override
            public void onSuccess(@NonNull VideoFeedReportResponseBean responseBean) {
                // A success uses up one reward count; example: 2 becomes 1, and at 0 a later snap
                // shows the finished state.
                iTimerConfig.setTimerCount(iTimerConfig.getTimerCount() - 1);
                iTimerConfig.setVerifying(false);
                // 页面已销毁时不再更新计时器
                if (mTimerViewController == null) {
                    return;
                }
                if (responseBean.getRewards() != null) {
                    mGoldGained = responseBean.getRewards().getHasRewards();
                    mTimerViewController.setRewardLimit(responseBean.getRewards().getRewardLimit());
                }
                // 如果当次播完了或者没有资格领奖了，则不倒计时了，播放动画
                boolean finished = isFinished || !mTimerViewController.canReward();
                // 如果当前计时的视频已切换，则不继续倒计时，也不播放动画
                if (mTimerViewController != null && mTimerViewController.getTimerConfig() == iTimerConfig) {
                    if (mView != null) {
                        mView.playCoinsAddedAnimation(mTimerViewController.getRewardCount(), mGoldGained, finished, mTimerViewController.canReward());
                    }
                    if (!finished) {
                        mTimerViewController.startTimer();
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // A failure uses up no count and restarts the timer if the same item is still
                // being timed.
                iTimerConfig.setVerifying(false);
                if (mTimerViewController != null && mTimerViewController.getTimerConfig() == iTimerConfig) {
                    mTimerViewController.startTimer();
                }
            }
        });
    }

    /************************************** 倒计时相关回调事件, end **************************************/

    /************************************** 上报相关, start **************************************/

    private void recordVideoFeedDisplay(int position) {
        // Records a display only for feed items with a TTFeedBean.
        IVideoBean iVideoBean = getVideoItemByPosition(position);
        if (iVideoBean instanceof VideoTTFeedBean) {
            VideoTTFeedBean feedBean = (VideoTTFeedBean) iVideoBean;
            TTFeedBean ttFeedBean = feedBean.getTtFeedBean();
            if (ttFeedBean != null) {
                VideoFeedRecorder.recordVideoFeedDisPlay(ttFeedBean.getVideoId(), mPageType);
            }
        }
    }

    /**
     * Chooses the feed or ad display record by bean type and skips beans without an SDK object.
     */
    private void recordFloatDisplay(int second, IVideoBean iVideoBean) {
        if (iVideoBean == null) {
            return;
        }
        if (iVideoBean instanceof VideoTTFeedBean) {
            VideoTTFeedBean feedBean = (VideoTTFeedBean) iVideoBean;
            TTFeedBean ttFeedBean = feedBean.getTtFeedBean();
            if (ttFeedBean != null) {
                VideoFeedRecorder.recordVideoFloatDisplay(ttFeedBean.getVideoId(), second, mPageType);
            }
        } else if (iVideoBean instanceof VideoTTAdBean) {
            VideoTTAdBean ttAdBean = (VideoTTAdBean) iVideoBean;
            TTDrawFeedAd drawFeedAd = ttAdBean.getTtDrawFeedAd();
            if (drawFeedAd != null) {
                VideoFeedRecorder.recordAdFloatDisplay(drawFeedAd.getInteractionType(), second, mPageType, false);
            }
        } else if (iVideoBean instanceof VideoExpressTTAdBean) {
            VideoExpressTTAdBean ttAdBean = (VideoExpressTTAdBean) iVideoBean;
            TTNativeExpressAd expressAd = ttAdBean.getTtNativeExpressAd();
            if (expressAd != null) {
                VideoFeedRecorder.recordAdFloatDisplay(expressAd.getInteractionType(), second, mPageType, true);
            }
        }
    }

    /**
     * Looks up the displayed item by position, so an out-of-range position records nothing.
     */
    private void recordFloatClick(int second, int position) {
        IVideoBean iVideoBean = getVideoItemByPosition(position);
        if (iVideoBean instanceof VideoTTFeedBean) {
            VideoTTFeedBean feedBean = (VideoTTFeedBean) iVideoBean;
            TTFeedBean ttFeedBean = feedBean.getTtFeedBean();
            if (ttFeedBean != null) {
                VideoFeedRecorder.recordVideoFloatClick(ttFeedBean.getVideoId(), second, mPageType);
            }
        } else if (iVideoBean instanceof VideoTTAdBean) {
            VideoTTAdBean ttAdBean = (VideoTTAdBean) iVideoBean;
            TTDrawFeedAd drawFeedAd = ttAdBean.getTtDrawFeedAd();
            if (drawFeedAd != null) {
                VideoFeedRecorder.recordAdFloatClick(drawFeedAd.getInteractionType(), second, mPageType, false);
            }
        } else if (iVideoBean instanceof VideoExpressTTAdBean) {
            VideoExpressTTAdBean ttAdBean = (VideoExpressTTAdBean) iVideoBean;
            TTNativeExpressAd expressAd = ttAdBean.getTtNativeExpressAd();
            if (expressAd != null) {
                VideoFeedRecorder.recordAdFloatClick(expressAd.getInteractionType(), second, mPageType, true);
            }
        }
    }

    // 以首个展示的条目上报从其展示开始的总停留时长
    private void recordVideoDuration() {
        // The reported dwell is now minus the first show time in seconds; example: first shown at
        // 1000 and stopped at 1090 gives 90.
        if (mFirstBean != null) {
            if (mFirstBean.getItemType() == VideoTTFeedBean.VIEW_TYPE_FEED) {
                TTFeedBean ttFeedBean = ((VideoTTFeedBean) mFirstBean.getValue()).getTtFeedBean();
                if (ttFeedBean != null) {
                    VideoFeedRecorder.recordTotalTimeStartWithVideo(ttFeedBean.getVideoId(), VelronoUtils.getCurrentTimeSeconds() - mFirstShowTime, mPageType);
                }
            } else if (mFirstBean.getItemType() == VideoTTAdBean.VIEW_TYPE_AD) {
                TTDrawFeedAd drawFeedAd = ((VideoTTAdBean) mFirstBean.getValue()).getTtDrawFeedAd();
                if (drawFeedAd != null) {
                    VideoFeedRecorder.recordTotalTimeStartWithAd(drawFeedAd.getInteractionType(), VelronoUtils.getCurrentTimeSeconds() - mFirstShowTime, mPageType, false);
                }
            } else if (mFirstBean.getItemType() == VideoExpressTTAdBean.VIEW_TYPE_EXPRESS_AD) {
                TTNativeExpressAd expressAd = ((VideoExpressTTAdBean) mFirstBean.getValue()).getTtNativeExpressAd();
                if (expressAd != null) {
                    VideoFeedRecorder.recordTotalTimeStartWithAd(expressAd.getInteractionType(), VelronoUtils.getCurrentTimeSeconds() - mFirstShowTime, mPageType, true);
                }
            }
            // Clearing both fields lets the next snap after a resume start a new session.
            mFirstBean = null;
            mFirstShowTime = 0;
        }
    }

    /************************************** 上报相关, end **************************************/

}
