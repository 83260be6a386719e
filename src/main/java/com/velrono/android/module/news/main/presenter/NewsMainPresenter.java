/*
 * Drives the news main fragment: it loads the page layout, applies its header, category and
 * floating-view sections to the view, and refreshes the header on a timer, after an article is
 * read and when the page is shown again. Lifecycle callbacks set mIsActive and mIsVisibleToUser,
 * which gate the pending addition action and header refreshes and start or stop the timer. Leave
 * times recorded when the page is hidden or the app goes to background decide whether returning
 * triggers a full layout reload. The inner data manager holds the current layout and the pending
 * action, and header responses merge their templates into that layout; onDestroy removes the
 * listeners added in the constructor and onAttach.
 */
package com.velrono.android.module.news.main.presenter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.interfaces.IFragmentLifeObservable;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.CommonFetchDataProvider;
import com.velrono.android.basicarc.model.bean.ConfigNewsHome;
import com.velrono.android.basicarc.model.bean.LayoutBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.dljsonbeans.LayoutTemplatesBean;
import com.velrono.android.basicarc.present.FragmentLifecyclePresenter;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.appstate.AppStateManager;
import com.velrono.android.module.appstate.OnAppStateChangeListenerAdapter;
import com.velrono.android.module.appstate.SwitchType;
import com.velrono.android.module.model.DataProviderCallback;
import com.velrono.android.module.news.NewsConst;
import com.velrono.android.module.news.detail.NewsReadManager;
import com.velrono.android.module.news.main.interfaces.NewsMainContract;
import com.velrono.android.module.news.main.model.NewsModel;
import com.velrono.android.module.news.main.model.bean.NewsMainHeaderBean;
import com.velrono.android.module.news.main.model.bean.NewsMainHeaderResponseBean;
import com.velrono.android.module.news.main.model.bean.NewsMainLayoutBean;
import com.velrono.android.module.news.main.model.bean.NewsTipBean;
import com.velrono.android.module.news.main.ui.controller.NewsMainTimedRefreshController;
import com.velrono.protobuf.template.vo.LayoutTemplate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsMainPresenter extends FragmentLifecyclePresenter
        implements NewsReadManager.OnNewsReadListener, NewsMainContract.Presenter,
        NewsMainTimedRefreshController.OnTimeEventListener {


    /**
     * Layout entry names that findLayout matches to decide whether the header and category
     * sections are hidden.
     */
    private final static String LAYOUT_HEADER = "area_header";
    private final static String LAYOUT_CATS = "cats";
    private final int TIP_BG_COLOR = Color.parseColor("#1BB57E");
    private final int TIP_TEXT_COLOR = Color.parseColor("#ffffff");
    /**
     * Used by startTimer when no layout is stored or its refresh delay is zero or negative.
     */
    private final float DEFAULT_DELAY = 30;
    private boolean mIsActive;  // 页面活动标志
    private boolean mIsVisibleToUser;  // 页面可见标志
    /**
     * Cleared only after the first setUserVisibleHint(true) has run refreshHeaderOnResume, so the
     * first time the page becomes visible no header refresh is added on top of the initial layout
     * load.
     */
    private boolean mIsFirstVisibleToUser = true; // 第一次可见标志

    private boolean mLeavePageFlag = false; // 返回时已刷新，跳过下一次恢复时的头部刷新
    /**
     * 离开当前页面时的时间
     */
    private long mLeavePageTime = -1;
    /**
     * 默认配置时间  3分钟
     */
    private final long DEFAULT_REFRESH_INTERVAL = 180000;
    /**
     * Set only from the saved instance state in onCreate; otherwise both stay null for every
     * layout and header load.
     */
    private String mMtc;
    private String mCodeId;

    private NewsMainContract.View mView;
    private Activity mActivity;

    private NewsMainDataManager mDataManager;
    private NewsMainTimedRefreshController mTimedRefreshController;
    /**
     * Set by backFromNewsDetail and consumed by the next refreshHeaderOnResume, which then shows
     * mDelayedTip instead of refreshing the header.
     */
    private boolean mBackFromDetailPage = false;  // 是否从详情页返回
    /**
     * A tip from a header refresh triggered by onNewsRead, held until the user comes back from the
     * detail page.
     */
    private NewsTipBean mDelayedTip;
    /**
     * Set when the app goes to background while this page is visible; onResume clears it only
     * after refreshHeaderOnResume has read it, so that one resume skips its header refresh.
     */
    private boolean mResumeFromBackToForeground = false;  // 是否从后台回到前台

    /**
     * Both callbacks ignore other activities and act only while the page is visible: going to
     * background records the leave time, and coming back reloads the layout if the configured
     * interval has passed.
     */
    private OnAppStateChangeListenerAdapter mOnAppStateChangeListenerAdapter =
            new OnAppStateChangeListenerAdapter() {
        @Override
        public void onEnterForeground(Activity activity, SwitchType switchType) {
            if ((activity == mActivity) && mIsVisibleToUser) {
                refreshOnReturn();
            }
        }

        @Override
        public void onEnterBackground(Activity activity, SwitchType switchType) {
            if ((activity == mActivity) && mIsVisibleToUser) {
                mResumeFromBackToForeground = true;
                markTimeOnLeave();
            }
        }
    };
    private NewsModel mNewsModel;

    /**
     * The presenter is registered as the timer listener and as a listener on the NewsReadManager
     * singleton; the read listener is removed again in onDestroy.
     */
    public NewsMainPresenter(NewsMainContract.View view, IFragmentLifeObservable observable) {
        super(observable);
        mNewsModel = new NewsModel();
        mView = view;
        mDataManager = new NewsMainDataManager();
        mTimedRefreshController = new NewsMainTimedRefreshController();
        mTimedRefreshController.setListener(this);
        NewsReadManager.getInstance().addOnNewsReadListener(this);
    }


    /**
     * 加载刷新配置 ms
     */
    private long loadConfigInterval() {
        // The configured interval is in seconds and is converted to milliseconds, e.g. 120 gives
        // 120000; without a news-home config the 180000 ms default applies.
        ConfigNewsHome newsHome = VelronoApplication.configResource.getGeneral().getNewsHome();
        if (newsHome != null) {
            return newsHome.getInterval() * 1000;
        } else {
            return DEFAULT_REFRESH_INTERVAL;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The activity is kept so app-state callbacks can be matched against it, actions can run
        // in it and the back tag can finish it.
        mActivity = activity;
        AppStateManager.getInstance().addOnAppStateChangeListener(mOnAppStateChangeListenerAdapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a restored state supplies mtc and codeId; a fresh create loads with both null.
        if (savedInstanceState != null) {
            mMtc = savedInstanceState.getString(NewsConst.BUNDLE_KEY_MTC);
            mCodeId = savedInstanceState.getString(NewsConst.BUNDLE_KEY_CODE_ID);

        }
        // The first load passes isFirst true, which reaches the view through updateCategories.
        loadLayoutData(true);
    }

    @Override
    @Nullable
    public NewsMainLayoutBean getLayoutData() {
        return mDataManager.getLayoutData();
    }

    public void loadLayoutData(final boolean isFirst) {
        // Although cache and remote are both requested, the cache callback ignores its data, so
        // the layout only changes on a remote result or an error.
        mNewsModel.loadLayoutData(CommonFetchDataProvider.LOAD_TYPE_CACHE_AND_REMOTE, mMtc, mCodeId, new DataProviderCallback<NewsMainLayoutBean>() {
            @Override
            public void onFeatchDataBegin() {
                // 刷新的时候隐藏错误页
                if (mView != null) {
                    mView.hideErrorView();
                }
            }

            @Override
            public void onFeatchDataError(int errorCode, String errorMsg) {
                onRequestError(isFirst);
            }

            @Override
            public void onFeatchDataFinished() {
            }

            @Override
            public void onCacheDataSuccess(NewsMainLayoutBean data) {
                //不处理
            }

            @Override
            public void onRemoteDataSuccess(NewsMainLayoutBean data) {
                if (data != null) {
                    // Processing runs before updateLayout stores and shows the bean, so later
                    // lookups and template merges see the processed data.
                    data.processDlToPbBean();
                    updateLayout(data, isFirst);
                    // Must run after updateLayout, because setLayoutData replaces the pending
                    // action with the one carried by the new layout.
                    doAdditionAction();

                    if (data.getTip() != null) {
                        showTip(data.getTip());
                    }

                } else {
                    onRequestError(isFirst);
                }
            }
        });
    }

    /**
     * With a view attached this shows the error view and applies a null layout, which hides the
     * header and passes null categories; the stored layout data is kept.
     */
    private void onRequestError(boolean isFirst) {
        if (mView != null) {
            mView.showErrorView();
            updateLayout(null, isFirst);
        }
    }

    /**
     * Does nothing until a layout has been loaded, since header templates are merged into it;
     * request errors are ignored and the current header stays.
     */
    public void refreshHeader(final boolean showTipDelayed) {
        NewsMainLayoutBean layoutData = mDataManager.getLayoutData();
        if (layoutData != null) {
            mNewsModel.loadHeaderData(layoutData, mMtc, mCodeId, new NewsModel.GetHeaderDataCallback() {

                @Override
                public void requestSuccess(NewsMainHeaderResponseBean data) {
                    if (data != null) {
                        List<LayoutTemplatesBean> layoutTemplatesBeans = data.getLayoutTemplatesBeans();
                        // An empty template list in the response is replaced by a copy of the
                        // stored layout's templates, so the response can still be processed with
                        // them.
                        if (layoutTemplatesBeans == null || layoutTemplatesBeans.isEmpty()) {
                            if (mDataManager.getLayoutData() != null && mDataManager.getLayoutData().getLayoutTemplatesBeans() != null) {
                                List<LayoutTemplatesBean> templatesToUse = new ArrayList<>();
                                templatesToUse.addAll(mDataManager.getLayoutData().getLayoutTemplatesBeans());
                                data.setLayoutTemplatesBeans(templatesToUse);
                            }
                        } else {  //不为空的时候要进行融合
                            // When a layout is stored, mergeTemplates leaves this response list
                            // holding the same templates as the stored layout.
                            mDataManager.mergeTemplates(layoutTemplatesBeans);
                        }
                        handleHeaderResponse(data, showTipDelayed);
                    }
                }

                @Override
                public void requestError(int errorCode, String errorMsg) {
                }
            });
        }
    }

    /**
     * The action runs at most once, as it is cleared right after Utils.doAction. While the page is
     * inactive, hidden or detached it stays pending for the next onResume, visible hint or header
     * response.
     */
    public synchronized void doAdditionAction() {
        // 仅在页面活动且可见时执行额外动作
        if (mActivity != null && mIsActive && mIsVisibleToUser) {
            SuperfanActionBean additionAction = mDataManager.getAdditionAction();
            if (additionAction == null) {
                return;
            }
            Utils.doAction(mActivity, additionAction, "");
            mDataManager.deleteAdditionAction();
        }
    }

    /**
     * 从后台进入前台场景
     */
    private void refreshOnBackForeground() {
        if (mIsVisibleToUser) {  // 防止重复刷新
            refresh();
        }
    }

    /**
     * Called from onResume and setUserVisibleHint(true); each flag is consumed once and the checks
     * run in order. For example, back from the detail page with mLeavePageFlag false: the delayed
     * tip is shown and the header is not refreshed.
     */
    private void refreshHeaderOnResume() {
        if (mLeavePageFlag) {  // 这一种情况直接return不刷新
            mLeavePageFlag = false;
            return;
        }
        if (mBackFromDetailPage) {
            mBackFromDetailPage = false;
            // 从详情页返回时显示延迟的提示
            if (mDelayedTip != null) {
                showTip(mDelayedTip);
                mDelayedTip = null;
            }
            return;
        }

        // 以下条件全部满足则刷新 1.对用户可见 2.不是第一次可见 3.不是后台回来场景
        if (mIsVisibleToUser && !mIsFirstVisibleToUser && !mResumeFromBackToForeground) {
            refreshHeader(false);
        }
    }

    /**
     * 通过ViewPager 切换Fragment 时会走该方法
     */
    @Override
    public void onResume() {
        super.onResume();
        mIsActive = true;
        // The timer is restarted on every resume with the stored layout's delay, so a delay from a
        // newly loaded layout takes effect here.
        startTimer();
        doAdditionAction();
        refreshHeaderOnResume();
        // 使用完毕后重置
        mResumeFromBackToForeground = false;
    }

    /**
     * 通过ViewPager 切换Fragment 时会走该方法
     */
    @Override
    public void onPause() {
        super.onPause();
        mIsActive = false;
        // Stops timed header refreshes while the page is paused.
        stopTimer();
    }

    /**
     * ViewPager在控制Fragment的时候会调用方法
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming invisible only clears the flag; the timer keeps running until onPause or
        // onHiddenChanged(true).
        mIsVisibleToUser = isVisibleToUser;
        // isVisibleToUser == true 则为页面显示（有可能不活动,由FragmentManage 决定）
        if (mIsVisibleToUser) {
            startTimer();
            doAdditionAction();
            refreshHeaderOnResume();
            // Cleared after refreshHeaderOnResume so that this first visible call skips the header
            // refresh.
            mIsFirstVisibleToUser = false;
        }
    }

    /**
     * 使用replace的时候，会走该方法，隐藏的时候会置该为true
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding records the leave time and stops the timer. Showing again restarts the timer and
        // reloads only if the interval has passed.
        mIsVisibleToUser = !hidden;
        // 设置hidden == true 则为页面隐藏（有可能不活动,由FragmentManage 决定）
        if (hidden) {
            markTimeOnLeave();
            stopTimer();
        } else {
            startTimer();
            refreshOnReturn();
        }
    }

    /**
     * Read by refreshOnReturn; -1 means no leave is pending.
     */
    private void markTimeOnLeave() {
        mLeavePageTime = System.currentTimeMillis();
    }

    /**
     * 刷新当前的fragment 数据
     */
    private void refreshOnReturn() {
        // Example with a 180000 ms interval: leaving at t and returning at t+200000 reloads the
        // layout and sets mLeavePageFlag, so the next resume skips its header refresh; returning
        // at t+60000 does neither. Either way the time is reset to -1, so each leave is checked at
        // most once.
        if (mLeavePageTime != -1) {
            //超过配置时间则刷新
            if (System.currentTimeMillis() - mLeavePageTime >= loadConfigInterval()) {
                refreshOnBackForeground();
                mLeavePageFlag = true;
            }
        }
        mLeavePageTime = -1;
    }


    @Override
    public void onHeaderClicked(String name, String tag) {
        onHeaderNameClicked(name);
        onHeaderTagClicked(tag);
    }

    /**
     * The event id comes from the name's suffix; a name ending in none of the three suffixes logs
     * nothing.
     */
    private void onHeaderNameClicked(String name) {
        if (!TextUtils.isEmpty(name)) {
            String eventId = null;
            // 已阅读个数
            if (name.endsWith("todayReaded")) {
                eventId = "r_markread_click";
            } else if (name.endsWith("todayReadCoin")) {
                eventId = "r_gold_click";
            } else if (name.endsWith("withdrawCashes")) {
                eventId = "r_exchange_click";
            }
            if (!TextUtils.isEmpty(eventId)) {
                UserActLogCenter.onEvent(VelronoApplication.instance, eventId);
            }
        }
    }

    private void onHeaderTagClicked(String tag) {
        // Only the exact tag finishes the attached activity and logs the back click; with no
        // activity nothing happens.
        if (!TextUtils.isEmpty(tag) && tag.equals("tag_nav_back")) {
            if (mActivity != null) {
                mActivity.finish();
                UserActLogCenter.onEvent(VelronoApplication.instance, "r_back_tag_click");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listeners stops the singletons from calling this presenter; with view and
        // activity null, later callbacks return early in the apply and action methods.
        AppStateManager.getInstance().removeOnAppStateChangeListener(mOnAppStateChangeListenerAdapter);
        NewsReadManager.getInstance().removeOnNewsReadListener(this);
        mNewsModel.onDestroy();
        mView = null;
        mActivity = null;
    }


    private void startTimer() {
        // Example: a layout refresh delay of 0 or below, or no stored layout, gives DEFAULT_DELAY
        // of 30.
        float delay = 0;
        if (mDataManager.getLayoutData() != null) {
            delay = mDataManager.getLayoutData().getRefreshDelay();
        }
        delay = delay > 0 ? delay : DEFAULT_DELAY;
        mTimedRefreshController.start(delay);
    }

    private void stopTimer() {
        mTimedRefreshController.stop();
    }

    @Override
    public void backFromNewsDetail() {
        mBackFromDetailPage = true;
    }

    @Override
    public void refresh() {
        loadLayoutData(false);
    }

    /**
     * Null data is applied to the view but not stored, so the previous layout stays available for
     * header refreshes and section lookups.
     */
    private void updateLayout(@Nullable NewsMainLayoutBean data, boolean isFirst) {
        if (data == null) {
            applyLayoutDataToView(null, isFirst);
            return;
        }
        mDataManager.setLayoutData(data);
        applyLayoutDataToView(data, isFirst);
    }

    /**
     * The header is updated first; the tip is either shown now or kept for the return from the
     * detail page, and an action in the response replaces the pending one and is tried at once.
     */
    private void handleHeaderResponse(@NonNull NewsMainHeaderResponseBean data, boolean showTipDelayed) {
        updateHeader(data);

        if (data.getTip() != null) {
            if (showTipDelayed) {
                mDelayedTip = data.getTip();
            } else {
                showTip(data.getTip());
            }
        }

        if (data.getAdditionAction() != null) {
            mDataManager.setAdditionAction(data.getAdditionAction());
            doAdditionAction();
        }
    }

    private void showTip(@NonNull NewsTipBean bean) {
        if (mView != null && !TextUtils.isEmpty(bean.getText())) {
            mView.showMainTip(bean.getText(), bean.getTimer(), TIP_BG_COLOR, TIP_TEXT_COLOR);
        }
    }

    /**
     * Parsing runs on a new thread and the result is applied on the main thread;
     * applyHeaderBeanToView checks the view, so a result that arrives after onDestroy is dropped.
     */
    private void updateHeader(@NonNull final NewsMainHeaderResponseBean data) {
        // 在子线程解析头部数据，在主线程更新View
        Observable<NewsMainHeaderBean> observable = Observable.create(new ObservableOnSubscribe<NewsMainHeaderBean>() {
            @Override
            public void subscribe(ObservableEmitter<NewsMainHeaderBean> emitter) throws Exception {
                data.processDlToPbBean();
                emitter.onNext(data.getHeaderBean());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        observable.subscribe(new Consumer<NewsMainHeaderBean>() {
            @Override
            public void accept(NewsMainHeaderBean newsMainHeaderBean) throws Exception {
                 applyHeaderBeanToView(newsMainHeaderBean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // 没有头部（发出 null）或解析出错时忽略本次更新，头部保持原内容
            }
        });
    }

    /**
     * 将数据应用到View
     */
    private void applyLayoutDataToView(NewsMainLayoutBean data, boolean isFirst) {
        if (mView == null) {
            return;
        }
        // With no layout the header is hidden and categories get null, while the float view is
        // left unchanged.
        if (data == null) {
            applyHeaderBeanToView(null);
            applyCatsBeanToView(null, isFirst);
            return;
        }
        applyHeaderBeanToView(data.getHeaderBean());
        applyCatsBeanToView(data, isFirst);
        applyFloatViewBeanToView(data);
    }


    private void applyFloatViewBeanToView(NewsMainLayoutBean data) {
        if (mView == null) {
            return;
        }
        mView.updateFloatView(data.getSuspended());
    }

    /**
     * 数据填入View
     */
    private synchronized void applyHeaderBeanToView(NewsMainHeaderBean data) {
        if (mView == null) {
            return;
        }
        // The header is shown only when the stored layout has an area_header entry whose hide
        // value is not 1 and the bean is non-null; any other case hides it and passes null.
        LayoutBean layoutBean = mDataManager.findLayout(LAYOUT_HEADER);
        boolean isHide = layoutBean == null
                || layoutBean.getHide() == 1
                || data == null;
        // 隐藏Header
        if (isHide) {
            mView.hideHeader();
            mView.updateHeader(null);
        } else {
            mView.showHeader();
            mView.updateHeader(data);  // 这里具体Header 自己判断
        }
    }


    private void applyCatsBeanToView(@NonNull NewsMainLayoutBean data, boolean isFrist) {
        if (mView == null) {
            return;
        }
        // Categories get null when the stored layout lacks a cats entry or marks it hidden with 1.
        LayoutBean layoutBean = mDataManager.findLayout(LAYOUT_CATS);
        boolean isHide = layoutBean == null
                || layoutBean.getHide() == 1;
        if (isHide) {
            mView.updateCategories(null, isFrist);
        } else {
            mView.updateCategories(data, isFrist);
        }
    }

    @Override
    public void onTime() {
        // Timer ticks refresh the header and show any returned tip immediately.
        refreshHeader(false);
    }


    @Override
    public void onNewsRead(String url) {
        // An article was read, so the refresh keeps its tip until the user comes back from the
        // detail page.
        refreshHeader(true);
    }

    /**
     * Holds the last remotely loaded layout and the pending addition action, read and written only
     * by the presenter.
     */
    private static class NewsMainDataManager {
        /**
         * 原始首页数据
         */
        private NewsMainLayoutBean mLayoutData;

        private SuperfanActionBean mAdditionAction;

        /**
         * @return 额外动作，页面活动且可见时执行
         */
        private SuperfanActionBean getAdditionAction() {
            return mAdditionAction;
        }

        private void deleteAdditionAction() {
            mAdditionAction = null;
        }

        private LayoutBean findLayout(String service) {
            if (mLayoutData == null) {
                return null;
            }
            return findLayout(mLayoutData.getLayout(), service);
        }

        /**
         * Linear scan returning the first entry with a matching name; null entries are skipped,
         * and a null list or no match gives null.
         */
        private LayoutBean findLayout(List<LayoutBean> layout, String service) {
            if (layout == null) {
                return null;
            }
            for (LayoutBean bean : layout) {
                if (bean == null) {
                    continue;
                }
                if (TextUtils.equals(bean.getName(), service)) {
                    return bean;
                }
            }
            return null;
        }

        /**
         * If the stored layout has no template map or templates, a copy of the incoming list is
         * used as is. Otherwise incoming templates whose id is not a key of the content map are
         * appended to the stored list, then the incoming list is overwritten with the stored one.
         * Example: map keys 1,2, stored 1,2, incoming 2,3 gives 1,2,3 in both lists. The map is
         * not updated, so two incoming templates with the same new id are both appended.
         */
        public void mergeTemplates(List<LayoutTemplatesBean> layoutTemplatesBeans) {
            if (mLayoutData != null) {
                HashMap<Integer, LayoutTemplate> templateContentMap = mLayoutData.getTemplateContentMap();
                List<LayoutTemplatesBean> localLayoutTemplatesBeans = mLayoutData.getLayoutTemplatesBeans();
                if (templateContentMap == null || localLayoutTemplatesBeans == null || templateContentMap.isEmpty() || localLayoutTemplatesBeans.isEmpty()) {
                    List<LayoutTemplatesBean> templatesToUse = new ArrayList<>();
                    templatesToUse.addAll(layoutTemplatesBeans);
                    mLayoutData.setLayoutTemplatesBeans(templatesToUse);
                    return;
                }
                for (LayoutTemplatesBean layoutTemplatesBean : layoutTemplatesBeans) {
                    if (layoutTemplatesBean == null)
                        continue;
                    if (!templateContentMap.containsKey(layoutTemplatesBean.getId())) {
                        localLayoutTemplatesBeans.add(layoutTemplatesBean);
                    }
                }
                layoutTemplatesBeans.clear();
                layoutTemplatesBeans.addAll(localLayoutTemplatesBeans);
            }
        }

        NewsMainLayoutBean getLayoutData() {
            return mLayoutData;
        }

        private void setLayoutData(NewsMainLayoutBean layoutData) {
            mLayoutData = layoutData;
            // Each new layout replaces the pending action with its own, possibly null, dropping
            // any action left over from a header response.
            setAdditionAction(mLayoutData.getAdditionAction());
        }

        public void setAdditionAction(SuperfanActionBean additionAction) {
            mAdditionAction = additionAction;
        }
    }
}
