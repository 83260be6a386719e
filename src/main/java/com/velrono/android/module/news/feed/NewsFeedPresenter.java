/*
 * Presents a news feed for one category and mixes ads into it, sitting between a NewsFeedModel
 * that fetches raw news and ad beans and a NewsFeedContract.View that renders ViewItems. start()
 * or refresh() runs loadData, which requests news and ads together. News conversion waits on a
 * background thread, up to TIME_OUT_MILLIS, for the ad batch to open mSig, so the first page can
 * be shown with ads already cached. mViewItems holds the displayed list and mAdsCache holds ads
 * not yet placed. NewsAdInserter moves ads from the cache into the list, and express ads are
 * tracked by a recycle controller so that recycled ads refresh their rows.
 */
package com.velrono.android.module.news.feed;

import android.app.Activity;
import android.os.ConditionVariable;
import android.support.annotation.Nullable;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.ConfigNewsHome;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.basicarc.toutiao.TTCodeIdManager;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.module.news.feed.datafetcher.interfaces.INewsAdBean;
import com.velrono.android.module.news.feed.datafetcher.interfaces.INewsFeedBean;
import com.velrono.android.module.news.feed.interfaces.AdActionListener;
import com.velrono.android.module.news.feed.interfaces.NewsFeedContract;
import com.velrono.android.module.news.feed.model.NewsFeedModel;
import com.velrono.android.module.news.feed.model.bean.FeedDynamicBean;
import com.velrono.android.module.news.feed.model.bean.FeedExpressAdDynamicBean;
import com.velrono.android.module.news.feed.model.bean.FeedTTADBean;
import com.velrono.android.module.news.feed.model.bean.FeedTTNewsBean;
import com.velrono.android.module.news.main.model.bean.InsertRuleBean;
import com.velrono.android.module.news.main.model.bean.NewsCategoryConfigBean;
import com.velrono.protobuf.template.vo.LayoutTemplate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.schedulers.NewThreadScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsFeedPresenter implements NewsFeedContract.Presenter {

    public static final String TAG = "NewsFeedPresenter";

    /**
     * When the ad cache holds fewer ads than this, fillAdsCache asks the model for more. For
     * example, a cache of 2 triggers a fetch and a cache of 3 does not.
     */
    public static final int THRESHOLD_AD_COUNT = 3;
    /**
     * Upper bound, in milliseconds, that news processing waits on mSig for the ad batch before
     * showing the news anyway.
     */
    public static final int TIME_OUT_MILLIS = 3 * 1000;

    private Activity mActivity;
    private String mMagic = null;
    private String mCodeId;
    private String mMtc;
    private  String mCat;
    private String mLc;
    private HashMap<Integer, LayoutTemplate> mTemplateContentMap;
    private NewsCategoryConfigBean mConfigBean;
    private int mCatType;

    private boolean mDefaultSelected;
    private boolean mStarted = false;
    private boolean mHasDataTemplate = true;
    private boolean mHasAdTemplate = true;

    /**
     * Gate between the two loads. loadData closes it, an ad batch opens it on the main thread, and
     * news processing blocks on it off the main thread. It stays open after an ad batch until the
     * next loadData, so only the first page of each load waits.
     */
    private final ConditionVariable mSig = new ConditionVariable();
    /**
     * The news and ad processing still running; disposed by destroy().
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    private NewsFeedContract.View mView = null;
    private NewsFeedModel mModel = null;
    private NewsAdInserter<ViewItem<FeedDynamicBean>> mNewsAdInserter;

    /**
     * Highest list index reported as scrolled to the end since the last reset. NewsAdInserter
     * receives it as the depth below which ads are placed.
     */
    private int mDeepDisplayedIndex = 0;
    private final List<ViewItem<FeedDynamicBean>> mViewItems = new ArrayList<>();
    /**
     * Converted ads waiting to be inserted. Inserted ads are removed one by one in the insert
     * callback, and loadData destroys and clears whatever is left.
     */
    private final List<ViewItem<FeedDynamicBean>> mAdsCache = new ArrayList<>();

    /**
     * A single scene object, so that put in add2RecycleController and destroyScene in
     * destroyAllExpressAds refer to the same registration.
     */
    private NewsExpressAdRecycleController.IAdRecycleScene mAdRecycleScene = bean -> handleAdRecycled(bean);
    private NewsExpressAdRecycleController mExpressAdRecycleController;

    public NewsFeedPresenter(Activity activity, String magic, boolean defaultSelected, String lc, String
            category, HashMap<Integer, LayoutTemplate> templateContentMap,
                             NewsCategoryConfigBean configBean, String codeId, String mtc, int catType) {
        mActivity = activity;
        mMagic = magic;
        mDefaultSelected = defaultSelected;
        mLc = lc;
        mCat = category;
        mTemplateContentMap = templateContentMap;
        mConfigBean = configBean;
        mCodeId = codeId;
        mMtc = mtc;
        mCatType = catType;
        // The model needs the category, code id, mtc and category type fields assigned above, so
        // it is built after them.
        mModel = initNewsFeedModel();
        InsertRuleBean rule = getInsertRule(mConfigBean);
        // The inserter keeps the insert rule from the constructor's config, which may be null.
        // updateLayoutBean later changes only mConfigBean.
        mNewsAdInserter = new NewsAdInserter<>(rule);
    }

    private NewsFeedModel initNewsFeedModel() {
        // Preload and failure limits come from the global news-home config. When that config is
        // null, every limit falls back to 0.
        ConfigNewsHome configNewsHome = VelronoApplication.configResource.getGeneral().getNewsHome();
        int minFeedPreload = null == configNewsHome ? 0 : configNewsHome.getMinFeedPreload();
        int minAdPreload = null == configNewsHome ? 0 : configNewsHome.getMinAdPreload();
        int maxAdFailCount = null == configNewsHome ? 0 : configNewsHome.getMaxAdFailCount();
        int maxFeedFailCount = null == configNewsHome ? 0 : configNewsHome.getMaxFeedFailCount();
        NewsFeedModel model = new NewsFeedModel(mActivity, mCat, minFeedPreload, minAdPreload, maxFeedFailCount, maxAdFailCount,
                mCodeId, mMtc, mCatType);
        // Ad clicks and impressions reported by the model go straight to the view. They are
        // dropped while no view is attached.
        model.setAdActionListener(new AdActionListener() {
            @Override
            public void onExpressAdClicked(TTNativeExpressAd ad, View view, int type) {
                if (mView != null)
                    mView.onExpressAdClicked(ad, type);
            }

            @Override
            public void onExpressAdShow(TTNativeExpressAd ad, View view, int type) {
                if (mView != null) {
                    mView.onExpressAdShow(ad, type);
                }
            }
        });
        return model;
    }

    @Override
    public void handleNewsClicked(FeedTTNewsBean news) {
    }

    @Override
    public void handleADClicked(FeedTTADBean ad) {

    }

    @Override
    public void handleItemDisplay(ViewItem<FeedDynamicBean> item) {

    }

    @Override
    public void setView(NewsFeedContract.View view) {
        VelronoLog.d(TAG, "setView: ");
        mView = view;
        if (null == mView)
            return;

        // If start() already ran without a news template, its error state was produced while no
        // view existed. Re-running the empty-news path here shows the error on the newly attached
        // view.
        mView.setPresenter(this);

        if (mStarted && !mHasDataTemplate) {
            handleNewsDataRequested(null, false);
        }
    }

    public void start() {
        // Repeated calls do nothing. mStarted is set only after the first load has been requested,
        // and refresh() refuses to run until then.
        if (mStarted) {
            return;
        }

        VelronoLog.d(TAG, "start: ");
        // Template presence decides the whole flow. Without a news template, neither news nor ads
        // are loaded, and the feed goes to its error state. Without an ad template, news still
        // loads but ads do not.
        mHasDataTemplate = NewsFeedDataHelper.isNewsTemplateExistsByCategory(mCatType, mTemplateContentMap);
        mHasAdTemplate = NewsFeedDataHelper.isAdTemplateExistsByCategory(mCatType, mTemplateContentMap);
        if (mHasDataTemplate)
            mModel.startPreloadData();
        else
            recorderNoTemplate("noDataTemplate");

        if (!mHasAdTemplate) {
            recorderNoTemplate("noAdTemplate");
        }

        loadData(false);

        mStarted = true;
    }

    /**
     * Logs a "dis_tmpl" user event with the missing template kind, "noDataTemplate" or
     * "noAdTemplate", plus the code id, category type, magic and mtc of this feed.
     */
    private void recorderNoTemplate(String type) {
        HashMap<String, String> args = new HashMap<>();
        args.put("type", type);
        args.put("codeId", mCodeId);
        args.put("cateType", String.valueOf(mCatType));
        args.put("magic", mMagic);
        args.put("mtc", mMtc);
        UserActLogCenter.onEvent(mActivity, "dis_tmpl", args);
    }

    public void notifyLayout() {
        if (mView != null) {
            mView.notifyLayout();
        }
    }

    /**
     * Shared by start() and refresh(). isRefresh only controls whether the refreshing indicator is
     * turned off when the news result or error arrives.
     */
    private void loadData(final boolean isRefresh) {
        // Ads from the previous load are destroyed and the cache is emptied first, so the new page
        // is only mixed with ads from this load's fetch.
        destroyAllExpressAds();
        // Closing before either fetch starts makes the news processing below wait for this load's
        // ad batch rather than pass through an open gate left by an earlier one.
        mSig.close();

        if (shouldLoadNewsData()) {
            mModel.fetchFeedNewsData(new NewsFeedModel.FeedNewsListener() {
                @Override
                public void onSuccess(List<INewsFeedBean> data) {
                    VelronoLog.d(TAG, "get news success");
                    handleNewsDataRequested(data, isRefresh);
                }

                @Override
                public void onFailed(int code, String msg) {
                    if (mView != null) {
                        mView.showError();
                        if (isRefresh) {
                            mView.setRefreshing(false);
                        }
                    }
                }
            });
        } else {
            // With no news template, the null list takes the error branch of
            // handleNewsDataRequested.
            handleNewsDataRequested(null, isRefresh);
        }

        if (shouldLoadAdData()) {
            mModel.fetchFeedAdData(new NewsFeedModel.FeedAdListener() {
                @Override
                public void onSuccess(List<INewsAdBean> data) {
                    VelronoLog.d(TAG, "get ad success");
                    handleADDataRequested(data);
                }

                // A failed ad fetch leaves mSig closed, so pending news waits the full
                // TIME_OUT_MILLIS before it is shown.
                @Override
                public void onFailed(int code, String msg) {

                }
            });
        }
    }

    private boolean shouldLoadNewsData() {
        return mHasDataTemplate;
    }

    private boolean shouldLoadAdData() {
        return mHasDataTemplate && mHasAdTemplate;
    }

    /**
     * Converts news beans and replaces the whole displayed list. The replacement happens on the
     * main thread after the background wait on mSig.
     */
    private void handleNewsDataRequested(List<INewsFeedBean> newsData, final boolean isRefresh) {
        // Empty or null news shows the error state (and ends a refresh) and never touches mSig or
        // the current list.
        if (newsData == null || newsData.size() == 0) {
            if (mView != null) {
                mView.showError();
                if (isRefresh) {
                    mView.setRefreshing(false);
                }
            }
            return;
        }

        final List<FeedDynamicBean> feedDynamicBeans = new ArrayList<>();
        String customTitle = getCustomTitle(mConfigBean);
        for (int i = 0; i < newsData.size(); i++) {
            // Beans the helper cannot convert with the current templates come back null and are
            // dropped, so the list can be shorter than newsData.
            FeedDynamicBean bean = NewsFeedDataHelper.generateFeedDynamicFromNews(newsData.get(i),
                    mTemplateContentMap, customTitle, mMtc, mCodeId, mCatType);
            if (bean != null)
                feedDynamicBeans.add(bean);
        }

        //Tab页设置了在3s广告加载成功以后填充，异步处理下载链接
        mDisposables.add(Observable.create(new ObservableOnSubscribe<List<FeedDynamicBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FeedDynamicBean>> emitter) throws Exception {
                for (int i = 0; i < feedDynamicBeans.size(); i++) {
                    feedDynamicBeans.get(i).processDlToPbBean();
                }
                // Runs on a new thread, so blocking here does not stall the UI. The result of the
                // block is ignored: after 3 s the news is emitted even if no ads arrived, and in
                // that case the page has no ads until fillAdsCache brings some.
                mSig.block(TIME_OUT_MILLIS);
                emitter.onNext(feedDynamicBeans);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(NewThreadScheduler.instance())
                .subscribe(new Consumer<List<FeedDynamicBean>>() {
                    @Override
                    public void accept(List<FeedDynamicBean> feedDynamicBeans) throws Exception {
                        // Everything below runs on the main thread, which is also where ad batches
                        // modify mAdsCache and open mSig. The lists are therefore only changed
                        // from one thread.
                        List<ViewItem<FeedDynamicBean>> viewItems = generateViewItem(feedDynamicBeans);

                        mViewItems.clear();
                        mViewItems.addAll(viewItems);

                        // A new list starts with no scroll depth, and the inserter's own state is
                        // reset, so ad placement starts again from the top of the page.
                        reset();

                        // itemInsert is false because showListData below redraws the whole list,
                        // inserted ads included.
                        insertAds(false);

                        if (mView != null) {
                            if (isRefresh) {
                                mView.setRefreshing(false);
                            }
                            // The tip count is the number of news items only. viewItems was taken
                            // before ads were inserted into mViewItems.
                            mView.showRefreshTip(viewItems.size());
                            mView.showListData(mViewItems);
                        }
                    }
                }));


    }

    /**
     * An empty or null ad list returns before mSig is opened, so a waiting news load runs to its
     * timeout.
     */
    private void handleADDataRequested(List<INewsAdBean> ads) {
        if (ads == null || ads.size() == 0)
            return;

        final List<FeedDynamicBean> feedDynamicBeans = new ArrayList<>();
        for (int i = 0; i < ads.size(); i++) {
            FeedDynamicBean bean = NewsFeedDataHelper.generateFeedDynamicFromAD(ads.get(i), mTemplateContentMap);
            if (bean != null)
                feedDynamicBeans.add(bean);
        }

        //异步处理广告下载链接，完成后放行等待中的feed
        mDisposables.add(Observable.create(new ObservableOnSubscribe<List<FeedDynamicBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FeedDynamicBean>> emitter) throws Exception {
                for (int i = 0; i < feedDynamicBeans.size(); i++) {
                    feedDynamicBeans.get(i).processDlToPbBean();
                }
                emitter.onNext(feedDynamicBeans);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(NewThreadScheduler.instance())
                .subscribe(new Consumer<List<FeedDynamicBean>>() {
                    @Override
                    public void accept(List<FeedDynamicBean> feedDynamicBeans) throws Exception {
                        List<ViewItem<FeedDynamicBean>> viewItems = generateViewItem(feedDynamicBeans);
                        mAdsCache.addAll(viewItems);

                        mSig.open();
                    }
                }));
    }

    public boolean isStarted() {
        return mStarted;
    }

    @Override
    public void refresh(boolean resetModel) {
        if (!mStarted) {
            VelronoLog.d(TAG, "refresh: presenter not started");
            return;
        }

        if (mModel == null) {
            return;
        }

        if (resetModel && mView != null) {
            mView.scorllToTop();
            mView.setRefreshing(true);
        }

        loadData(true);
    }

    @Override
    public void loadMore() {
        // Load-more uses the same model fetch as the first page, but its results are appended and
        // never wait on mSig.
        if (mModel != null) {
            mModel.fetchFeedNewsData(new NewsFeedModel.FeedNewsListener() {
                @Override
                public void onSuccess(List<INewsFeedBean> data) {
                    handleNewsDataLoadMore(data);
                }

                @Override
                public void onFailed(int code, String msg) {
                    if (mView != null) {
                        mView.loadMoreFail(code, msg);
                    }
                }
            });
        }
    }

    /**
     * Appends a further page to mViewItems and runs ad insertion over the grown list. It does not
     * reset the scroll depth or the inserter, so placement continues from where the previous pages
     * left off.
     */
    private void handleNewsDataLoadMore(List<INewsFeedBean> newsData) {
        final List<FeedDynamicBean> feedDynamicBeans = new ArrayList<>();
        String customTitle = getCustomTitle(mConfigBean);
        for (int i = 0; i < newsData.size(); i++) {
            FeedDynamicBean bean = NewsFeedDataHelper.generateFeedDynamicFromNews(newsData.get(i),
                    mTemplateContentMap, customTitle, mMtc, mCodeId, mCatType);
            if (bean != null)
                feedDynamicBeans.add(bean);
        }

        //异步处理feed下载链接
        mDisposables.add(Observable.create(new ObservableOnSubscribe<List<FeedDynamicBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FeedDynamicBean>> emitter) throws Exception {
                for (int i = 0; i < feedDynamicBeans.size(); i++) {
                    feedDynamicBeans.get(i).processDlToPbBean();
                }
                emitter.onNext(feedDynamicBeans);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(NewThreadScheduler.instance())
                .subscribe(new Consumer<List<FeedDynamicBean>>() {
                    @Override
                    public void accept(List<FeedDynamicBean> feedDynamicBeans) throws Exception {
                        List<ViewItem<FeedDynamicBean>> viewItems = generateViewItem(feedDynamicBeans);

                        mViewItems.addAll(viewItems);

                        // As with the first page, showListData redraws the full list, so inserted
                        // ads are not announced one by one.
                        insertAds(false);

                        if (mView != null) {
                            mView.showListData(mViewItems);
                        }
                    }
                }));
    }

    @Override
    public void handleScrollToItemAtEnd(ViewItem<FeedDynamicBean> lastItem) {
        // Scrolling to the end can only move the depth forward. insertAds(true) then places ads up
        // to it and announces each one to the view.
        updateDeepDisplayedIndex(lastItem);
        insertAds(true);
    }

    public void updateLayoutBean(@Nullable NewsCategoryConfigBean configBean,
                          @Nullable HashMap<Integer, LayoutTemplate> templateContentMap) {
        if (templateContentMap != null) {
            mTemplateContentMap = templateContentMap;
        }

        //当新的配置为空的时候，复用之前的配置
        if (configBean != null) {
            if (configBean.getCustomTitle() == null) {
                configBean.setCustomTitle(getCustomTitle(mConfigBean));
            }

            if (configBean.getInsertRule() == null) {
                configBean.setInsertRule(getInsertRule(mConfigBean));
            }

            mConfigBean = configBean;
        }
    }

    private InsertRuleBean getInsertRule(NewsCategoryConfigBean configBean) {
        if (configBean == null)
            return null;
        return configBean.getInsertRule();
    }

    private String getCustomTitle(NewsCategoryConfigBean configBean) {
        if (configBean == null)
            return null;
        return configBean.getCustomTitle();
    }

    private List<ViewItem<FeedDynamicBean>> generateViewItem(List<FeedDynamicBean> feedDynamicBeans) {
        List<ViewItem<FeedDynamicBean>> viewItems = new ArrayList<>();
        for (int i = 0; i < feedDynamicBeans.size(); i++) {
            FeedDynamicBean feedDynamicBean = feedDynamicBeans.get(i);
            // The view type of each item is the bean's category type, so news and ad beans can use
            // different layouts.
            viewItems.add(new ViewItem(feedDynamicBean, feedDynamicBean.getCategoryType()));
        }
        return viewItems;
    }

    private void updateDeepDisplayedIndex(ViewItem<FeedDynamicBean> lastItem) {
        // indexOf uses equals, and -1 (item no longer in the list) is ignored. For example, with
        // depth 3, index 5 raises it to 5 and index 2 leaves it at 3.
        int index = mViewItems.indexOf(lastItem);
        if (index != -1 && index > mDeepDisplayedIndex) {
            mDeepDisplayedIndex = index;
            VelronoLog.d(TAG, "updateDeepDisplayedIndex: mDeepDisplayedIndex = " + mDeepDisplayedIndex);
        }
    }

    private void insertAds(boolean itemInsert) {
        // The refill fetch is asynchronous. Its ads arrive in a later handleADDataRequested and
        // are used by the next insertAds call, not by this one.
        fillAdsCache();

        if (!mAdsCache.isEmpty()) {
            // The inserter decides positions from the rule and depth. Each ad it places is
            // reported through the callback, which removes it from the cache so that it is not
            // used twice.
            mNewsAdInserter.insertAds(mViewItems, mAdsCache, mDeepDisplayedIndex,
                    new NewsAdInserter.Callback<ViewItem<FeedDynamicBean>>() {
                        @Override
                        public void onItemInserted(int position, ViewItem<FeedDynamicBean> item) {
                            // Only placed ads are registered for recycling. Ads still in the cache
                            // are destroyed directly by clearAdCaches.
                            add2RecycleController(item);
                            //删除
                            mAdsCache.remove(item);

                            // Only the scroll path announces single insertions. The page paths
                            // redraw everything with showListData.
                            if (itemInsert && null != mView)
                                mView.showInsertedItem(position, item);
                        }
                    });
        }
    }

    private void fillAdsCache() {
        if (mAdsCache.size() < THRESHOLD_AD_COUNT) {
            if (mModel != null) {
                mModel.fetchFeedAdData(new NewsFeedModel.FeedAdListener() {
                    @Override
                    public void onSuccess(List<INewsAdBean> ads) {
                        handleADDataRequested(ads);
                    }

                    @Override
                    public void onFailed(int code, String msg) {

                    }
                });
            }
        }
    }

    private void reset() {
        mDeepDisplayedIndex = 0;
        mNewsAdInserter.reset();
    }

    public void bindAdRecycleController(NewsExpressAdRecycleController controller) {
        mExpressAdRecycleController = controller;
    }

    /**
     * Called by the recycle controller through mAdRecycleScene. The ad row is found by reference
     * to the bean, not by equals, and the view redraws that single position. An ad that is no
     * longer in the list is ignored.
     */
    private void handleAdRecycled(FeedExpressAdDynamicBean bean) {
        if (bean == null || mView == null)
            return;

        int adIndex = -1;
        for (int i = 0; i < mViewItems.size(); i++) {
            if (mViewItems.get(i).getValue() == bean) {
                adIndex = i;
                break;
            }
        }

        if (adIndex > -1) {
            mView.onItemChanged(adIndex);
        }
    }

    /**
     * Does nothing until bindAdRecycleController has supplied a controller. Only express ad beans
     * are tracked, under this presenter's scene.
     */
    public void add2RecycleController(ViewItem<FeedDynamicBean> item) {
        if (null == mExpressAdRecycleController){
            return;
        }
        if (item != null) {
            FeedDynamicBean bean = item.getValue();
            if (bean instanceof FeedExpressAdDynamicBean) {
                FeedExpressAdDynamicBean adBean = (FeedExpressAdDynamicBean) bean;
                mExpressAdRecycleController.put(mAdRecycleScene, adBean);
            }
        }
    }

    @Override
    public void onDislike(FeedDynamicBean feedDynamicBean, String message) {
        if (mExpressAdRecycleController != null) {
            if (feedDynamicBean instanceof FeedExpressAdDynamicBean) {
                FeedExpressAdDynamicBean adBean = (FeedExpressAdDynamicBean) feedDynamicBean;
                mExpressAdRecycleController.remove(adBean);
            }
        }
    }

    private void destroyAllExpressAds() {
        clearAdCaches();

        if (mExpressAdRecycleController != null) {
            mExpressAdRecycleController.destroyScene(mAdRecycleScene);
        }
    }

    /**
     * Ads still waiting in the cache have never been shown, so their underlying express ad objects
     * are destroyed here before the cache is emptied. Entries without such an object are skipped.
     */
    private void clearAdCaches() {
        for (ViewItem<FeedDynamicBean> item : mAdsCache) {
            if (item == null || !(item.getValue() instanceof FeedExpressAdDynamicBean))
                continue;
            FeedExpressAdDynamicBean adBean = (FeedExpressAdDynamicBean) item.getValue();
            if (adBean.getTTNativeExpressAd() == null)
                continue;
            adBean.getTTNativeExpressAd().destroy();
        }
        mAdsCache.clear();
    }

    /**
     * After this the model is null, so refresh and loadMore do nothing. Disposing mDisposables
     * stops pending news and ad processing, and under RxJava's CompositeDisposable any later add
     * is disposed at once. Cached and registered ads are destroyed before the controller reference
     * is dropped.
     */
    public void destroy() {
        if (mModel != null) {
            mModel.destroy();
            mModel = null;
        }
        mActivity = null;
        mDisposables.dispose();
        destroyAllExpressAds();
        mExpressAdRecycleController = null;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Feeds whose code id the TTCodeIdManager reports as custom neither save nor restore the
        // list position when their visibility changes.
        if (mView != null && !TTCodeIdManager.getInstance().isCustomCodeId(mCodeId)) {
            if (isVisibleToUser) {
                mView.restoreViewPosWhenShow();
            } else {
                mView.saveViewPosWhenHide();
            }
        }
    }
}
