/*
 * Hosts one news category's feed. It reads the category settings from its arguments or saved
 * state, builds a NewsFeedPresenter in onCreate and hands it the NewsFeedView once the view
 * exists. The host pushes a view pool, main listener and ad recycle controller; each is stored and
 * applied when the view or presenter is created, and the controller is also bound at once if the
 * presenter exists. Starting the presenter waits until the fragment is visible and, if that
 * happens before onCreate, is replayed there. Lifecycle methods are wrapped in the tracing agent's
 * session calls.
 */
package com.velrono.android.module.news.feed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.news.NewsConst;
import com.velrono.android.module.news.feed.interfaces.INewsFeedFragment;
import com.velrono.android.module.news.feed.interfaces.NewsFeedContract;
import com.velrono.android.module.news.main.interfaces.INewsMain;
import com.velrono.android.module.news.main.model.bean.NewsCategoryConfigBean;
import com.velrono.protobuf.template.vo.LayoutTemplate;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.HashMap;

@NBSInstrumented
public class NewsFeedFragment extends BaseFragment implements INewsFeedFragment {
    public static final String TAG = NewsFeedFragment.class.getSimpleName();

    /**
     * These keys are shared by the arguments and the saved state, so both are read the same way in
     * initDetailValues.
     */
    private static final String KEY_MAGIC = "magic";
    private static final String KEY_CAT = "cat";
    private static final String KEY_DEFAULT_SELECTED = "default_selected";
    private static final String KEY_LC = "lc";
    private static final String KEY_TEMPLATE_MAP = "template_map";
    private static final String KEY_CONFIG = "config";
    private static final String KEY_CODE_ID = "code_id";
    private static final String KEY_MTC = "mtc";
    private static final String KEY_CAT_TYPE = "cat_type";

    public NBSTraceUnit _nbs_trace;

    private NewsFeedView mView;
    private NewsFeedPresenter mPresenter;
    private String mMagic;
    private String mCat;  //当前渠道id
    private String mLc;
    private boolean mDefaultSelected;   //是否是默认选中的渠道
    /**
     * The template map and the config bean travel as Serializable and are cast back unchecked.
     */
    private HashMap<Integer, LayoutTemplate> mTemplateContentMap;
    private NewsCategoryConfigBean mConfigBean;
    private String mCodeId;
    private String mMtc;
    private int mCatType;

    private INewsMain mNewsMainListener;

    /**
     * May be set before onCreate; it is bound to the presenter there, or at once if the presenter
     * already exists.
     */
    private NewsExpressAdRecycleController mExpressAdRecycleController;

    RecyclerView.RecycledViewPool mRecycledViewPool = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Fields are read before the presenter is built because they are its constructor
        // arguments. A start queued by setUserVisibleHint before this point runs once here and is
        // then cleared.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        initValues(savedInstanceState);
        mPresenter = new NewsFeedPresenter(getActivity(), mMagic, mDefaultSelected, mLc, mCat, mTemplateContentMap, mConfigBean,
                mCodeId, mMtc, mCatType);
        mPresenter.bindAdRecycleController(mExpressAdRecycleController);
        if (mPendingStartAction != null) {
            mPendingStartAction.run();
            mPendingStartAction = null;
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    protected void initValues(Bundle savedInstanceState) {
        // Saved state wins over the arguments, so a recreated fragment uses what
        // onSaveInstanceState wrote.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        if (bundle != null) {
            initDetailValues(bundle);
        }
    }

    private void initDetailValues(Bundle bundle) {
        mMagic = bundle.getString(KEY_MAGIC);
        mCat = bundle.getString(KEY_CAT);
        mDefaultSelected = bundle.getBoolean(KEY_DEFAULT_SELECTED);
        mLc = bundle.getString(KEY_LC);
        mTemplateContentMap = (HashMap<Integer, LayoutTemplate>)bundle.getSerializable(KEY_TEMPLATE_MAP);
        mConfigBean = (NewsCategoryConfigBean) bundle.getSerializable(KEY_CONFIG);
        mCodeId = bundle.getString(KEY_CODE_ID);
        mMtc = bundle.getString(KEY_MTC);
        // The category type is kept as a string in the bundle and turned back into an int here;
        // onSaveInstanceState writes it with String.valueOf.
        mCatType = Utils.parseInteger(bundle.getString(KEY_CAT_TYPE));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_MAGIC, mMagic);
        outState.putString(KEY_CAT, mCat);
        outState.putBoolean(KEY_DEFAULT_SELECTED, mDefaultSelected);
        outState.putString(KEY_LC, mLc);
        outState.putString(KEY_CODE_ID, mCodeId);
        outState.putString(KEY_MTC, mMtc);
        outState.putString(KEY_CAT_TYPE, String.valueOf(mCatType));
        outState.putSerializable(KEY_TEMPLATE_MAP, mTemplateContentMap);
        outState.putSerializable(KEY_CONFIG, mConfigBean);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.velrono.android.module.news.feed.NewsFeedFragment", container);
        VelronoLog.d(TAG, "onCreateView: ");
        View layout = inflater.inflate(R.layout.fragment_news_feed, container, false);
        // Hot-video categories get two columns with 3dp spacing and top spacing, plain video gets
        // only a 10dp top spacing, and any other type gets one column with none. A root that is
        // not a NewsFeedView skips this setup.
        if (layout instanceof NewsFeedView) {
            NewsFeedView feedView = (NewsFeedView) layout;
            int spanCount = 1;
            int spacing = 0;
            int topSpacing = 0;
            if (mCatType == NewsConst.CATE_TYPE_HOT_VIDEO) {
                spanCount = 2;
                spacing = Utils.dip2px(3f);
                topSpacing = Utils.dip2px(3f);
            } else if (mCatType == NewsConst.CATE_TYPE_VIDEO){
                topSpacing = Utils.dip2px(10f);
            }
            feedView.setColumn(spanCount, spacing, topSpacing);
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.velrono.android.module.news.feed.NewsFeedFragment");
        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Treats the root from onCreateView as a NewsFeedView. The pool and main listener are
        // applied only here, so they must be set before the view is created.
        mView = (NewsFeedView) view;
        mView.setFragment(this);
        mView.setRecyclerViewPool(mRecycledViewPool);
        mView.setNewsMainListener(mNewsMainListener);
        mView.setMagic(mMagic);
        if (mPresenter != null) {
            mPresenter.setView((NewsFeedContract.View)view);
        }
    }

    /**
     * Holds a start request that is waiting for a presenter; onCreate runs it and clears it if it
     * is still set.
     */
    private Runnable mPendingStartAction = null;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mPendingStartAction = new Runnable() {
                @Override
                public void run() {
                    if (mPresenter != null && !isDetached()) {
                        mPresenter.start();
                    }
                }
            };
            if (mPresenter != null) {
                mPendingStartAction.run();
                mPresenter.notifyLayout();
            }
        }
        if (mPresenter != null) {
            mPresenter.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从新闻详情页返回
        if (70 == requestCode) {
            if (mNewsMainListener != null) {
                mNewsMainListener.backFromNewsDetailPage();
            }
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.velrono.android.module.news.feed.NewsFeedFragment");
        super.onResume();
        VelronoLog.d(TAG, "onResume: ");
        // The view exists only between onViewCreated and onDestroyView.
        if (mView != null) {
            mView.resume();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.velrono.android.module.news.feed.NewsFeedFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.velrono.android.module.news.feed.NewsFeedFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.velrono.android.module.news.feed.NewsFeedFragment");
    }

    @Override
    public void onStop() {
        VelronoLog.d(TAG, "onStop: ");
        super.onStop();
        if (mView != null) {
            mView.stop();
        }
    }

    @Override
    public void onDestroyView() {
        VelronoLog.d(TAG, "onDestroyView: ");
        super.onDestroyView();
        // onCreate runs before any view exists and onDestroy nulls the presenter only later, so
        // the presenter is non-null here.
        mPresenter.setView(null);
        if (mView != null) {
            mView.destroyView();
            mView = null;
        }
    }

    @Override
    public void onDestroy() {
        VelronoLog.d(TAG, "onDestroy: ");
        super.onDestroy();
        // After this, isStarted returns false, and refresh and setNewsAdRecycleController no
        // longer reach a presenter.
        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter = null;
        }
    }

    @Override
    public void setRecyclerViewPool(RecyclerView.RecycledViewPool pool) {
        // Only stored; onViewCreated hands it to the view, so a pool set later is not applied to
        // an existing view.
        mRecycledViewPool = pool;
    }

    @Override
    public boolean isStarted() {
        // Returns false before onCreate and after onDestroy.
        return mPresenter != null && mPresenter.isStarted();
    }

    @Override
    public void refresh(@Nullable NewsCategoryConfigBean newsCategoryConfigBean, @Nullable HashMap<Integer, LayoutTemplate> templateContent) {
        // Applies the new config and templates before refreshing, so the reload uses them; does
        // nothing without a presenter.
        if (mPresenter != null) {
            mPresenter.updateLayoutBean(newsCategoryConfigBean, templateContent);
            mPresenter.refresh(true);
        }
    }

    @Override
    public void setNewsMainListener(INewsMain listener) {
        // Applied to the view only in onViewCreated.
        mNewsMainListener = listener;
    }

    @Override
    public void setNewsAdRecycleController(NewsExpressAdRecycleController adRecycleController) {
        // Kept for onCreate and bound at once if the presenter already exists, so either call
        // order works.
        mExpressAdRecycleController = adRecycleController;
        if (mPresenter != null)
            mPresenter.bindAdRecycleController(adRecycleController);
    }

    @Override
    public String getCodeId() {
        return mCodeId;
    }

    @Override
    public String getMtc() {
        return mMtc;
    }

    @Override
    public int getCateType() {
        // Parsed from the bundle's string in initDetailValues.
        return mCatType;
    }
}
