/*
 * Hosts a news home screen in which a row of category tabs drives a pager of child feed fragments,
 * one per category. A presenter pushes header data, category layouts, floating-view data and tips
 * into the fragment through its view-contract methods. `updateCategories` is the central path: it
 * picks the tab to select, rebuilds the pager and child fragments, and records which fragment is
 * current. Two maps track the children, one by pager position and one by category. A pending set
 * defers refreshes of started pages until they are swiped to or selected. Visibility changes in
 * the lifecycle also time how long the screen is shown and log that duration.
 */
package com.velrono.android.module.news.main.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrono.android.basicarc.controller.FloatViewController;
import com.velrono.android.basicarc.dlview.BaseDefDLView;
import com.velrono.android.basicarc.dlview.IDynamicData;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.FloatViewBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.actionlog.BtnEventParam;
import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.ui.activity.widget.VelronoViewPager;
import com.velrono.android.basicarc.ui.adapter.BaseFragmentPagerAdapter;
import com.velrono.android.basicarc.ui.fragment.CommonFragmentBuilder;
import com.velrono.android.basicarc.ui.view.customPagerIndicator.BaseFlexibleTabIndicator;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.main.brick.bean.CatsItemBean;
import com.velrono.android.module.news.NewsConst;
import com.velrono.android.module.news.feed.NewsExpressAdRecycleController;
import com.velrono.android.module.news.feed.interfaces.INewsFeedFragment;
import com.velrono.android.module.news.main.interfaces.INewsMain;
import com.velrono.android.module.news.main.interfaces.NewsMainContract;
import com.velrono.android.module.news.main.model.bean.NewsCategoryConfigBean;
import com.velrono.android.module.news.main.model.bean.NewsCatsConfsBean;
import com.velrono.android.module.news.main.model.bean.NewsMainHeaderBean;
import com.velrono.android.module.news.main.model.bean.NewsMainLayoutBean;
import com.velrono.android.module.news.main.presenter.NewsMainPresenter;
import com.velrono.android.module.news.main.ui.controller.NewsMainTipController;
import com.velrono.android.module.nine.ui.view.MainTabIndicator;
import com.velrono.android.module.webview.interfaces.NestedWebViewFragment;
import com.velrono.protobuf.template.vo.LayoutTemplate;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements both the news-main callback interface handed to child feed fragments and the
 * presenter's view contract, so the presenter and the children both call back into this one
 * instance.
 */
@NBSInstrumented
public class NewsMainFragment extends BaseFragment implements INewsMain, NewsMainContract.View {

    /**
     * Public trace field used by the instrumentation calls placed at the start and end of the
     * lifecycle methods below.
     */
    public NBSTraceUnit _nbs_trace;

    private TextView mTip;

    private MainTabIndicator mTabIndicator;

    private VelronoViewPager mViewPager;

    private BaseDefDLView mHeaderDLView;

    private View mErrorView;

    private Bundle mArguments;

    /**
     * Wall-clock time in milliseconds when the screen last became visible; `recordOpenDuration`
     * subtracts it from the current time.
     */
    private long mVisibleTime;

    private FloatViewController mFloatViewController;

    private NewsExpressAdRecycleController mAdRecycleController;

    private FeedPagerAdapter mPagerAdapter;

    // 当前index
    private int mSelectedPosition;
    // 默认选中index
    private int mDefaultSelectedPosition = 0;
    // 是否需要以当前选中的tab为优先
    // 首次打开时为false，以默认tab为优先，从默认到其他后，变为true，以当前tab为优先
    private boolean mUseCurrentSelectedPosition = false;

    /**
     * Child fragment on the selected page. It is set by `onPageSelected`, by the adapter when the
     * selected position is generated, or by `onHiddenChanged`, and it is cleared only by
     * `clearPage`.
     */
    private BaseFragment mCurrentFragment;
    /**
     * Maps a pager position to the fragment the adapter generated for it; positions that have not
     * been generated yet return null.
     */
    private final SparseArrayCompat<BaseFragment> mFragmentArray = new SparseArrayCompat<>();
    /**
     * Maps each category to the fragment built for it, so `populateFragment` returns the same
     * instance for a repeated category and `getCategoryByFragment` can search in reverse.
     */
    private final Map<CatsItemBean, BaseFragment> mFragmentMap = new HashMap<>();
    // 在页面不可见时，缓存因为下拉刷新页面不可见时需要通知刷新的fragment
    private final Set<BaseFragment> mPendingRefreshFragments = new HashSet<>();
    /**
     * Category list shown by the tabs; the same list instance is passed to every
     * `FeedPagerAdapter`, so clearing or refilling it changes what the adapter sees.
     */
    private final List<CatsItemBean> mCategoryList = new ArrayList<>();

    private NewsMainPresenter mPresenter;

    private NewsMainTipController mTipController;

    /**
     * Fallback cap handed to the ad recycle controller when the layout gives no positive ad limit.
     */
    private static final int MAX_EXPRESS_AD_COUNT = 30;

    /**
     * Arguments stored here are read again in `onCreate` and copied into every child fragment's
     * extras in `populateFragment`.
     */
    public static NewsMainFragment newInstance(String codeId, String mtc) {
        NewsMainFragment fragment = new NewsMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString(NewsConst.BUNDLE_KEY_CODE_ID, codeId);
        bundle.putString(NewsConst.BUNDLE_KEY_MTC, mtc);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The presenter and tip controller are created in the constructor, so they exist before
     * `onAttach` calls the presenter and before `onCreateView` binds the tip view.
     */
    public NewsMainFragment() {
        this.mPresenter = new NewsMainPresenter(this, this);
        this.mTipController = new NewsMainTipController();
    }

    /**
     * After a restore, the saved state bundle takes the place of the arguments;
     * `onSaveInstanceState` only writes the code id and mtc keys, so these are the only argument
     * keys that survive a restore.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.mArguments = savedInstanceState;
        } else {
            this.mArguments = getArguments();
        }
        this.mFloatViewController = new FloatViewController(getActivity());
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    /**
     * Copies the two argument strings into the outgoing state and skips any that are null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mArguments != null) {
            String codeId = mArguments.getString(NewsConst.BUNDLE_KEY_CODE_ID);
            if (codeId != null) {
                outState.putString(NewsConst.BUNDLE_KEY_CODE_ID, codeId);
            }
            String mtc = mArguments.getString(NewsConst.BUNDLE_KEY_MTC);
            if (mtc != null) {
                outState.putString(NewsConst.BUNDLE_KEY_MTC, mtc);
            }
        }
    }

    /**
     * Inherits the last uuid from the hosting activity's page properties and sets the page name,
     * but only when the host is a `BaseSherlockActivity`; with any other host, neither is set.
     */
    @Override
    protected void initProperty() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseSherlockActivity) {
            pageProperty.setLastUuid(((BaseSherlockActivity) activity).pageProperty.getLastUuid());
            pageProperty.setPageName("news_main");
        }
    }

    /**
     * Hands the activity to the presenter as soon as the fragment attaches, before any view
     * exists.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mPresenter.onAttach(getActivity());
    }

    /**
     * Restarts the visible timer only when the fragment is both shown and resumed; the presenter
     * is told about every change either way.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            mVisibleTime = System.currentTimeMillis();
        }
        mPresenter.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The header view is null until `onCreateView` runs, so header updates that arrive before then
     * are dropped.
     */
    @Override
    public void updateHeader(NewsMainHeaderBean headerBean) {
        if (mHeaderDLView != null) {
            mHeaderDLView.updateDynamicData(headerBean);
        }
    }

    @Override
    public void showHeader() {
        if (mHeaderDLView != null) {
            mHeaderDLView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideHeader() {
        if (mHeaderDLView != null) {
            mHeaderDLView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds tabs and pages from a new layout. It returns early if the fragment is detached,
     * clears the page for an empty layout, and skips the rebuild when the categories match the
     * current ones in the same order.
     */
    @Override
    public void updateCategories(@Nullable NewsMainLayoutBean layoutBean, boolean isRefresh) {
        if (getActivity() == null) {
            return;
        }
        // Runs before the empty check, so the ad cap is reset even when the layout is empty or
        // null.
        updateAdRecycleController(layoutBean);
        if (layoutBean == null || layoutBean.getCatsBean() == null
                || layoutBean.getCatsBean().getCategories() == null
                || layoutBean.getCatsBean().getCategories().isEmpty()) {
            clearPage();
            return;
        }

        List<CatsItemBean> newCategories = layoutBean.getCatsBean().getCategories();
        // 目前如果只是和页面上的相等，并不做更新
        if (Utils.isListEqualWithOrder(mCategoryList, newCategories)) {
            // If the categories are unchanged and this is not a refresh, the already-built
            // fragments are refreshed in place instead of being rebuilt.
            if (!isRefresh) {
                updateCategoryFragments();
            }
            return;
        }

        // Remembers the category under the old selection, so the user's tab can be kept if it
        // still exists in the new list.
        CatsItemBean currentCategory = mSelectedPosition >= mCategoryList.size()
                ? null : mCategoryList.get(mSelectedPosition);
        int indexInNew = -1;
        // This flag is consumed once per rebuild. It is only true after the user has moved off the
        // default tab, and it goes back to false until they move away again.
        if (mUseCurrentSelectedPosition) {
            indexInNew = findIndexInCategories(newCategories, currentCategory);
            mUseCurrentSelectedPosition = false;
        }

        // The default tab is the first category with selected equal to 1, or 0 when none is
        // flagged. For example, with [A, B, C] and C flagged, the default is 2.
        mDefaultSelectedPosition = findSelectedPosition(newCategories);
        if (mDefaultSelectedPosition == -1) {
            mDefaultSelectedPosition = 0;
        }

        // Prefers the user's previous category, then the flagged default, then 0. For example, if
        // the user was on B and the new list is [X, B, C] with C flagged, `indexInNew` is 1 and B
        // stays selected.
        int selected = indexInNew;
        if (selected == -1) {
            selected = findSelectedPosition(newCategories);
        }
        if (selected == -1) {
            selected = 0;
        }
        mSelectedPosition = selected;
        if (mTabIndicator != null) {
            mTabIndicator.updateData(newCategories, mSelectedPosition);
        }

        // Old children must be removed and both maps cleared before the list changes, or stale
        // fragments would remain mapped to positions and categories.
        clearFragments();

        mCategoryList.clear();
        mCategoryList.addAll(newCategories);
        // A new adapter is needed because only this adapter carries the layout bean that
        // `populateFragment` needs in order to build children.
        mPagerAdapter = new FeedPagerAdapter(getChildFragmentManager(),
                mCategoryList, layoutBean);
        if (mViewPager != null) {
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.requestLayout();
        }
        // Shows the tabs and, after layout, selects the chosen position so `onPageSelected` fires
        // for it.
        updateIndicator(mSelectedPosition);

        // Builds the selected fragment ahead of the pager so it is already in `mFragmentMap` and
        // already marked visible. The adapter later gets this same instance back from the map.
        if (!mCategoryList.isEmpty()) {
            BaseFragment initFragment = populateFragment(mCategoryList.get(selected), layoutBean);
            if (initFragment != null) {
                initFragment.setUserVisibleHint(true);
            }
        }
    }

    /**
     * Refreshes the current page immediately. Other feed pages that have already started are put
     * in the pending set and refreshed when swiped to or selected; pages that have not started are
     * left alone.
     */
    private void updateCategoryFragments() {
        // 当前选中的页面立即刷新
        refreshFragment(mCurrentFragment);
        for (BaseFragment fragment : mFragmentMap.values()) {
            if (fragment == mCurrentFragment || !(fragment instanceof INewsFeedFragment)) {
                continue;
            }
            INewsFeedFragment feedFragment = (INewsFeedFragment) fragment;
            // 已经start的fragment，等到切换可见时再刷新
            if (feedFragment.isStarted()) {
                mPendingRefreshFragments.add(fragment);
            }
        }
    }

    /**
     * These three methods use `mErrorView` without a null check, so they rely on the view having
     * been created.
     */
    @Override
    public boolean isErrorViewShowing() {
        return mErrorView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideErrorView() {
        mErrorView.setVisibility(View.GONE);
    }

    /**
     * Shows the floating view only while this fragment is visible; when hidden, the controller is
     * updated but stays hidden.
     */
    @Override
    public void updateFloatView(FloatViewBean floatViewBean) {
        if (mFloatViewController != null) {
            mFloatViewController.update(floatViewBean, "main_news");
            // Uses the framework's `isVisible()` rather than the inherited `isVisible` field used
            // by the lifecycle methods below.
            if (isVisible()) {
                mFloatViewController.setVisibility(true);
            }
        }
    }

    /**
     * Passes the return from a news detail page on to the presenter; the fragment does nothing
     * else itself.
     */
    @Override
    public void backFromNewsDetailPage() {
        mPresenter.backFromNewsDetail();
    }

    @Override
    public void showListTip(String tip, float duration, int backgroundColor, int textColor) {
        mTipController.showTip(NewsMainTipController.TYPE_LIST, tip, duration, backgroundColor, textColor);
    }

    /**
     * Lets child feeds read the presenter's latest layout, which may be null before the first
     * load.
     */
    @Override
    @Nullable
    public NewsMainLayoutBean getNewestLayoutData() {
        return mPresenter.getLayoutData();
    }

    @Override
    public void showMainTip(String tip, float duration, int backgroundColor, int textColor) {
        mTipController.showTip(NewsMainTipController.TYPE_MAIN, tip, duration, backgroundColor, textColor);
    }

    /**
     * Binds the views and starts with an adapter that has no layout bean and the current, possibly
     * empty, category list; the real content arrives later through `updateCategories`.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.velrono.android.module.news.main.ui.fragment.NewsMainFragment", container);
        View view = inflater.inflate(R.layout.fragment_news_main_page, container, false);
        mViewPager = view.findViewById(R.id.viewPager);
        mTabIndicator = view.findViewById(R.id.tabIndicator);
        mHeaderDLView = view.findViewById(R.id.dlv_news_header);
        mErrorView = view.findViewById(R.id.v_error);
        mTip = view.findViewById(R.id.tv_tip);

        setListeners();
        mTipController.bindView(mTip);

        // A header tap forwards only the bind key and URL to the presenter; the other callback
        // arguments are ignored.
        mHeaderDLView.setClickCallback(new BaseDefDLView.ClickCallback() {
            @Override
            public void onViewClicked(String bind, String url, List<String> urlReplacements,
                                      IDynamicData dyData, Map<String, String> dypUrlToId) {
                if (mPresenter != null) {
                    mPresenter.onHeaderClicked(bind, url);
                }
            }
        });
        mPagerAdapter = new FeedPagerAdapter(getChildFragmentManager(),
                mCategoryList, null);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setScrollable(true);
        initIndicator();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.velrono.android.module.news.main.ui.fragment.NewsMainFragment");
        return view;
    }

    /**
     * Tapping the error view hides it and asks the presenter to reload.
     */
    private void setListeners() {
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                hideErrorView();
                mPresenter.refresh();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * The pager and tabs are nulled here, and many callbacks null-check them afterwards. The
     * header, error and tip views are not nulled.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTabIndicator = null;
        mViewPager = null;
    }

    /**
     * Releases the tip and ad controllers only when the fragment itself is destroyed, not when
     * only its view is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTipController != null) {
            mTipController.destroy();
        }
        if (mAdRecycleController != null) {
            mAdRecycleController.destroy();
        }
    }

    /**
     * Sets the tab text size, colors and padding, then links the tabs to the pager and installs
     * selection, reselection and page-change listeners.
     */
    private void initIndicator() {
        mTabIndicator.setTextSize(Utils.dip2px(16.0F));
        mTabIndicator.setHighLightColor(getResources().getColor(R.color.black));
        mTabIndicator.setNormalColor(getResources().getColor(R.color.nine_tab_normal_color));
        int padding = Utils.dip2px(5.0F);
        mTabIndicator.setTabPadding(padding, 0, padding, 0);
        mTabIndicator.setViewPager(mViewPager);
        mTabIndicator.updateData(mCategoryList);
        // Tapping the tab that is already selected still logs the tab click.
        mTabIndicator.setOnTabReselectedListener(new BaseFlexibleTabIndicator.OnTabReselectedListener() {

            @Override
            public void onTabReselected(int index) {
                recordOnCatsTabSelected(index);
            }
        });

        mTabIndicator.setOnTabSelectedListener(new BaseFlexibleTabIndicator.OnTabSelectedListener() {

            @Override
            public boolean onTabSelected(int index) {
                recordOnCatsTabSelected(index);
                return true;
            }
        });

        // Registered through the indicator, which receives the pager's page events.
        mTabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of 0 means the page is settled. Then there is no neighbor coming into
                // view, so there is nothing to refresh.
                if (positionOffset == 0 || mViewPager == null || mPagerAdapter == null) {
                    return;
                }
                // Works out which neighbor is coming into view. With the current item at 2, a
                // swipe left reports position 1, so page 1 is used. A swipe right reports position
                // 2, so page 3 is used if it is below the page count.
                int currentItem = mViewPager.getCurrentItem();
                if (currentItem > position) {
                    currentItem -= 1; // 往左滑
                    if (currentItem >= 0) {
                        refreshFragment(currentItem);
                        setFragmentVisibleHint(currentItem);
                    }
                } else if (currentItem == position) {
                    currentItem = position + 1; // 往右滑
                    if (currentItem < mPagerAdapter.getCount()) {
                        refreshFragment(currentItem);
                        setFragmentVisibleHint(currentItem);
                    }
                }
            }

            // Records the new selection and switches `mCurrentFragment` only if a fragment has
            // been generated for this position. Pending refreshes for that page run before it is
            // marked visible.
            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                mSelectedPosition = position;
                // The first move off the default tab switches the selection preference to the
                // user's current tab for the next rebuild.
                if (!mUseCurrentSelectedPosition && position != mDefaultSelectedPosition) {
                    mUseCurrentSelectedPosition = true;
                }
                BaseFragment currentFragment = mFragmentArray.get(position);
                if (currentFragment != null) {
                    mCurrentFragment = currentFragment;
                    refreshFragment(position);
                    mCurrentFragment.setUserVisibleHint(true);
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // This check is always true because the list field is final and initialized. The posted
        // runnable fires `onPageSelected` after layout, by which time the view may have been
        // destroyed, hence the null check.
        if (mCategoryList != null) {
            // 主动触发一次当前选中tab的onPageSelected
            mTabIndicator.post(new Runnable() {
                @Override
                public void run() {
                    if (mTabIndicator != null) {
                        mTabIndicator.onPageSelected(mSelectedPosition);
                    }
                }
            });
        }
    }

    /**
     * Logs a tab click with the magic parameter taken from the category's action link.
     * Out-of-range indexes and categories without an action are ignored.
     */
    private void recordOnCatsTabSelected(int index) {
        if (mCategoryList == null || index < 0 || index >= mCategoryList.size()) {
            return;
        }
        CatsItemBean catsItemBean = mCategoryList.get(index);
        if (catsItemBean != null) {
            SuperfanActionBean action = catsItemBean.getAction();
            if (action == null) {
                return;
            }
            String magic = UrlUtils.getParamsFromUrl(action.getLink())
                    .getParameter("magic");
            BtnEventParam param = new BtnEventParam();
            param.setBtnName("read_tab_click");
            param.put("magic", magic);
            UserActLogCenter.onEvent(getActivity(), param);
        }
    }

    /**
     * Marks an already-generated page as visible; positions with no fragment yet are skipped.
     */
    private void setFragmentVisibleHint(int index) {
        Fragment fragment = mFragmentArray.get(index);
        if (fragment != null) {
            fragment.setUserVisibleHint(true);
        }
    }

    /**
     * Refreshes the page at this position only if it is in the pending set, and removes it from
     * the set first so each deferred refresh runs at most once.
     */
    public void refreshFragment(int position) {
        BaseFragment fragment = mFragmentArray.get(position);
        if (fragment != null && mPendingRefreshFragments.contains(fragment)) {
            mPendingRefreshFragments.remove(fragment);
            refreshFragment(fragment);
        }
    }

    /**
     * Only feed fragments are refreshed. It does nothing without layout data. The category config
     * is looked up through the reverse map and stays null when either the config list or the
     * category is missing.
     */
    private void refreshFragment(BaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        if (fragment instanceof INewsFeedFragment) {
            NewsMainLayoutBean layoutBean = mPresenter.getLayoutData();
            if (layoutBean == null) {
                return;
            }
            NewsCategoryConfigBean config = null;
            NewsCatsConfsBean catsConfsBean = layoutBean.getCatsConfsBean();
            if (catsConfsBean != null) {
                CatsItemBean category = getCategoryByFragment(fragment);
                if (category != null) {
                    config = getConfig(category, catsConfsBean);
                }
            }
            INewsFeedFragment feedFragment = (INewsFeedFragment) fragment;
            feedFragment.refresh(config, layoutBean.getTemplateContentMap());
        }
    }

    /**
     * Scans every entry of the category map and compares by identity, so the cost grows with the
     * number of built fragments.
     */
    private CatsItemBean getCategoryByFragment(BaseFragment fragment) {
        CatsItemBean category = null;
        for (CatsItemBean categoryItem : mFragmentMap.keySet()) {
            BaseFragment itemFragment = mFragmentMap.get(categoryItem);
            if (itemFragment == fragment) {
                category = categoryItem;
                break;
            }
        }
        return category;
    }

    /**
     * Once the parent fragment becomes visible, the current child is marked visible too.
     */
    @Override
    public void runAfterFragmentVisible() {
        super.runAfterFragmentVisible();
        if (mCurrentFragment != null) {
            mCurrentFragment.setUserVisibleHint(true);
        }
    }

    /**
     * If no current child was recorded, it is taken from the pager's current item. The visibility
     * change is then passed to that child and the presenter, and the visible timer is restarted or
     * the shown duration is logged.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mCurrentFragment == null && mViewPager != null) {
            int position = mViewPager.getCurrentItem();
            BaseFragment fragment = mFragmentArray.get(position);
            if (fragment != null) {
                mCurrentFragment = fragment;
            }
        }
        if (mCurrentFragment != null) {
            mCurrentFragment.setUserVisibleHint(!hidden);
        }
        mPresenter.onHiddenChanged(hidden);
        // Reads the inherited `isVisible` field and relies on the superclass having already
        // updated it for this change.
        if (isVisible) {
            mVisibleTime = System.currentTimeMillis();
        } else {
            recordOpenDuration();
        }
    }

    /**
     * Restarts the visible timer on resume, so time spent in the background is not counted.
     */
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.velrono.android.module.news.main.ui.fragment.NewsMainFragment");
        super.onResume();
        if (isVisible) {
            mVisibleTime = System.currentTimeMillis();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.velrono.android.module.news.main.ui.fragment.NewsMainFragment");
    }

    /**
     * Logs the shown duration when pausing while visible; together with `onResume`, each resumed
     * stretch is reported separately.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
        if (isVisible) {
            recordOpenDuration();
        }
    }

    /**
     * The duration is whole seconds from integer division, so 2999 ms is reported as 2. It is
     * logged under the page name mhome with the page's uuid.
     */
    private void recordOpenDuration() {
        Map<String, String> params = new HashMap<>();
        params.put("duration", String.valueOf((System.currentTimeMillis() - mVisibleTime) / 1000));
        params.put("page_name", "mhome");
        params.put("uuid", pageProperty.getUuid());
        UserActLogCenter.onEvent(getActivity(), "read_show", params);
    }

    /**
     * Removes every child the child fragment manager holds, not only pager pages, and commits
     * synchronously so they are gone before a new adapter is set.
     */
    private void clearFragments() {
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (fragmentList.size() > 0) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (int i = 0; i < fragmentList.size(); i++) {
                Fragment fragment = fragmentList.get(i);
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }
            // Uses the state-loss variant, so the removal still runs after the state has been
            // saved.
            transaction.commitNowAllowingStateLoss();
        }
        // The tracking maps and the pending set are cleared even when the manager held no
        // fragments.
        mFragmentArray.clear();
        mFragmentMap.clear();
        mPendingRefreshFragments.clear();
    }

    /**
     * Resets to an empty page. The list is emptied and the existing adapter is notified, since it
     * shares that list, and the tabs are hidden.
     */
    private void clearPage() {
        clearFragments();
        mCategoryList.clear();
        mSelectedPosition = 0;
        mCurrentFragment = null;

        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
        }
        if (mTabIndicator != null) {
            mTabIndicator.notifyDataSetChanged();
        }
        if (mTabIndicator != null) {
            mTabIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Matches by id rather than by object equality, so a category whose fields changed but whose
     * id is the same keeps the selection. Returns -1 when there is no match or an input is null.
     */
    private int findIndexInCategories(List<CatsItemBean> categories,
                                      CatsItemBean category) {
        if (category == null || categories == null) {
            return -1;
        }
        int index = -1;
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId() == category.getId()) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns the first category flagged with selected equal to 1, skipping null entries, or -1
     * when none is flagged or the list is null.
     */
    private int findSelectedPosition(List<CatsItemBean> categories) {
        int position = -1;
        if (categories == null) {
            return position;
        }
        for (int i = 0; i < categories.size(); i++) {
            CatsItemBean catsItemBean = categories.get(i);
            if (catsItemBean == null) {
                continue;
            }
            if (catsItemBean.getSelected() == 1) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Builds a child fragment for a category, or returns the one already built for it. Returns
     * null if the category or layout is null or if the builder produces nothing.
     */
    private BaseFragment populateFragment(CatsItemBean category,
                                          NewsMainLayoutBean layoutBean) {
        if (category == null || layoutBean == null) {
            return null;
        }
        // The cache lookup relies on the category class's equals and hashCode, since these are
        // `HashMap` keys.
        if (mFragmentMap.containsKey(category)) {
            return mFragmentMap.get(category);
        }
        // Each child gets its own copy of this fragment's arguments, with its config, template map
        // and code id added on top.
        Bundle extras = mArguments != null
                ? new Bundle(mArguments)
                : new Bundle();

        NewsCatsConfsBean catsConfsBean = layoutBean.getCatsConfsBean();
        if (catsConfsBean != null) {
            NewsCategoryConfigBean config = getConfig(category, catsConfsBean);
            if (config != null) {
                extras.putSerializable(NewsConst.BUNDLE_KEY_NEWS_CONFIG, config);
            }
        }
        HashMap<Integer, LayoutTemplate> templateContentMap = layoutBean.getTemplateContentMap();
        if (templateContentMap != null) {
            extras.putSerializable(NewsConst.BUNDLE_KEY_TEMPLATE_MAP, templateContentMap);
        }
        // This overwrites the code id copied from the parent arguments; it can be null when the
        // action is missing or its link fails to parse.
        extras.putString(NewsConst.BUNDLE_KEY_CODE_ID, getCodeIdIfExists(category.getAction()));
        CommonFragmentBuilder.BuildParam buildParam = new CommonFragmentBuilder.BuildParam(category.getAction(),
                category.getId(), category.getType(),
                category.getSelected(), "");
        BaseFragment fragment = CommonFragmentBuilder.buildFragmentByParam(
                getActivity(), buildParam, extras, mIFragmentListener);
        // Only feed fragments get this fragment as their listener and get the shared ad recycle
        // controller.
        if (fragment != null) {
            mFragmentMap.put(category, fragment);
            if (fragment instanceof INewsFeedFragment) {
                INewsFeedFragment newsFragment = (INewsFeedFragment) fragment;
                newsFragment.setNewsMainListener(this);
                newsFragment.setNewsAdRecycleController(this.mAdRecycleController);
            }
        }
        return fragment;
    }

    /**
     * Takes the code id from the action link's `codeId` query parameter. When that is empty, it
     * picks a fixed value by category type, and it returns null when there is no action or parsing
     * throws.
     */
    private String getCodeIdIfExists(SuperfanActionBean action) {
        if (action != null) {
            try {
                Uri uri = Uri.parse(action.getLink());
                // The category type is read before the `codeId` check, so a link that fails to
                // parse gives null even when no type is needed.
                int type = Utils.parseInteger(uri.getQueryParameter("cat_type"));
                String codeId = uri.getQueryParameter("codeId");
                if (!TextUtils.isEmpty(codeId)) {
                    return codeId;
                }
                if (type == NewsConst.CATE_TYPE_HOT_VIDEO) {
                    return "945382323";
                } else if (type == NewsConst.CATE_TYPE_VIDEO) {
                    return "945807259";
                } else {
                    return "945382530";
                }
            } catch (Exception e) {
                // Any failure while parsing the link or reading its parameters returns null
                // instead of a code id.
                return null;
            }
        }
        return null;
    }

    /**
     * Shows the tabs and selects the given position after layout when categories exist; otherwise
     * hides them.
     */
    private void updateIndicator(final int newSelectedPosition) {
        if (mTabIndicator == null) {
            return;
        }
        if (!mCategoryList.isEmpty()) {
            mTabIndicator.setVisibility(View.VISIBLE);
            mTabIndicator.notifyDataSetChanged();
            // The position is captured as a final parameter, so the posted selection uses the
            // value from this call even if `mSelectedPosition` changes before it runs.
            mTabIndicator.post(new Runnable() {
                @Override
                public void run() {
                    if (mTabIndicator != null) {
                        mTabIndicator.onPageSelected(newSelectedPosition);
                    }
                }
            });
        } else {
            mTabIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Pager adapter over the shared category list. Each page is built through `populateFragment`,
     * so pages and the category map stay in step.
     */
    private class FeedPagerAdapter extends BaseFragmentPagerAdapter<CatsItemBean> {

        private NewsMainLayoutBean mNewsMainLayoutBean;

        /**
         * This pool is created per adapter, and nothing shown here hands it to a child.
         */
        private final RecyclerView.RecycledViewPool mRecyclerViewPool = new RecyclerView.RecycledViewPool();

        FeedPagerAdapter(FragmentManager fm, List<CatsItemBean> categories,
                         NewsMainLayoutBean newsMainLayoutBean) {
            super(fm, categories);
            mNewsMainLayoutBean = newsMainLayoutBean;
        }

        /**
         * When no fragment can be built, a plain `BaseFragment` fills the page. The fragment is
         * always stored by position, which `onPageSelected` and the scroll handling need.
         */
        @Override
        protected Fragment generateFragmentItem(int position) {
            CatsItemBean category = mItems.get(position);
            BaseFragment fragment = populateFragment(category, mNewsMainLayoutBean);
            if (fragment == null) {
                fragment = new BaseFragment();
            }
            mFragmentArray.put(position, fragment);

            if (fragment instanceof NestedWebViewFragment) {
                ((NestedWebViewFragment) fragment).setNested(true);
            }
            // The page at the selected position is marked visible as it is created; it becomes
            // current only if no current fragment was already recorded.
            if (position == mSelectedPosition) {
                fragment.setUserVisibleHint(true);
                if (mCurrentFragment == null) {
                    mCurrentFragment = fragment;
                }
            }
            return fragment;
        }

        /**
         * This override removes nothing, so the fragments stay attached; they are removed through
         * `clearFragments` when the categories change.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        /**
         * 不复用fragment，每次刷新都重新生成
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning `POSITION_NONE` for every object makes the pager treat all pages as
            // changed whenever it is notified, so `clearPage`'s notify drops every page.
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Returns the first config whose category id matches, or null when the config list is null or
     * has no match.
     */
    private NewsCategoryConfigBean getConfig(@NonNull CatsItemBean category,
                                             @NonNull NewsCatsConfsBean catsConfsBean) {
        if (catsConfsBean.getCatConfigs() == null) {
            return null;
        }
        List<NewsCategoryConfigBean> configBeans = catsConfsBean.getCatConfigs();
        NewsCategoryConfigBean result = null;
        for (NewsCategoryConfigBean configBean : configBeans) {
            if (category.getId() == configBean.getCatId()) {
                result = configBean;
                break;
            }
        }
        return result;
    }

    /**
     * Uses the layout's ad limit when it is positive and 30 otherwise. The controller is created
     * once and then only has its cap reset, so the instance already handed to child feeds stays
     * valid.
     */
    private void updateAdRecycleController(NewsMainLayoutBean layoutBean) {
        int maxCount;
        if (layoutBean != null && layoutBean.getAdLimit() > 0) {
            maxCount = layoutBean.getAdLimit();
        } else {
            maxCount = MAX_EXPRESS_AD_COUNT;
        }
        if (mAdRecycleController == null) {
            mAdRecycleController = new NewsExpressAdRecycleController(maxCount);
        } else {
            mAdRecycleController.resetMaxCount(maxCount);
        }
    }

    /**
     * Only adds the start-trace calls around the superclass's `onStart`.
     */
    @Override
    public void onStart() {
       NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.velrono.android.module.news.main.ui.fragment.NewsMainFragment");
       super.onStart();
       NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.velrono.android.module.news.main.ui.fragment.NewsMainFragment");
    }
}
