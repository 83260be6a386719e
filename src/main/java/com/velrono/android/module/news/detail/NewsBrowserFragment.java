/*
 * Shows a news article in the shared in-app browser and drives a reading-reward timer over it.
 * initData reads tracking and progress values from the bean's ifanli URL, builds a
 * NewsDetailPresenter and starts it. updateTime and the coin animation methods reach the timer
 * view only while that view exists. goBack replaces the browser's back step so that error pages in
 * the history are skipped. The NBS calls around the lifecycle methods report fragment timing to
 * the monitoring agent.
 */
package com.velrono.android.module.news.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.lib.R;
import com.velrono.android.module.news.detail.view.NewsTimerView;
import com.velrono.android.module.webview.ui.fragment.BrowserInnerFragment;
import com.velrono.browsercore.CompactWebBackForwardList;
import com.velrono.browsercore.CompactWebHistoryItem;
import com.velrono.browsercore.CompactWebView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 新闻文章fragment
 */

@NBSInstrumented
public class NewsBrowserFragment extends BrowserInnerFragment implements NewsDetailContract.View {

    private static final String TAG = NewsBrowserFragment.class.getSimpleName();

    public NBSTraceUnit _nbs_trace;

    private NewsTimerView mTimerView;
    private NewsDetailPresenter mPresenter;

    @Override
    public boolean initData(Intent intent) {
        // The base class result is kept and returned unchanged; the fields below are read from
        // webViewBean after it runs.
        boolean hasUrl = super.initData(intent);

        setTitle(webViewBean.getFullTitle());

        String url = webViewBean.getTargetUrl();

        String lc = null;
        String cd = null;
        String mtc = null;
        String codeId = null;
        int catType = 0;
        float progress = 0;
        String ifanli = webViewBean.getIfanli();
        // Without an ifanli URL, cd, lc, mtc and codeId stay null, and catType and progress stay
        // 0. The pid parameter is the one that becomes lc.
        if (!TextUtils.isEmpty(ifanli)) {
            VelronoUrl velronoUrl = new VelronoUrl(ifanli);
            cd = velronoUrl.getQueryParameter("cd");
            lc = velronoUrl.getQueryParameter("pid");
            mtc = velronoUrl.getQueryParameter("mtc");
            codeId = velronoUrl.getQueryParameter("code_id");
            catType = Utils.parseInteger(velronoUrl.getQueryParameter("cat_type"));
            progress = Utils.parseFloat(velronoUrl.getQueryParameter("play_progress"), 0);
        }

        // The fragment is passed twice, once as the lifecycle observable and once as the contract
        // view.
        mPresenter = new NewsDetailPresenter(this, getActivity(), url, this, cd, lc, pageProperty, mtc, codeId, catType, progress);

        mPresenter.start();

        return hasUrl;
    }

    @Override
    protected void initProperty() {
        FragmentActivity activity = getActivity();
        // Only a BaseSherlockActivity host supplies the previous uuid; with any other host,
        // pageProperty keeps its page name and last uuid as they were.
        if (activity instanceof BaseSherlockActivity) {
            pageProperty.setLastUuid(((BaseSherlockActivity) activity).pageProperty.getLastUuid());
            pageProperty.setPageName("news_detail_page_fragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.velrono.android.module.news.detail.NewsBrowserFragment", container);
        // super.onCreateView is not called. The layout is stored in the inherited rootView before
        // initFromRootView runs, and that same view is returned.
        rootView = inflater.inflate(R.layout.fragment_news_browser, container, false);

        initFromRootView();
        View view = rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.velrono.android.module.news.detail.NewsBrowserFragment");
        return view;
    }

    @Override
    protected int getBrowserType() {
        return 7;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must contain R.id.timerView, because the listener is set on it without a null
        // check.
        mTimerView = view.findViewById(R.id.timerView);

        mTimerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The presenter is null after onDestroy, so a late click does nothing.
                if (mPresenter != null) {
                    mPresenter.handleActionButtonClicked();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mTimerView.setProgressBgColor(Utils.parseColor("#99666666", "ff"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing the reference turns later updateTime and animation calls into no-ops while the
        // fragment outlives its view.
        mTimerView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mPresenter != null) {
            mPresenter = null;
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.velrono.android.module.news.detail.NewsBrowserFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.velrono.android.module.news.detail.NewsBrowserFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.velrono.android.module.news.detail.NewsBrowserFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.velrono.android.module.news.detail.NewsBrowserFragment");
    }

    @Override
    protected void setActionBarTitle(String title, String tag) {
        // 不需要修改ActionBar标题
    }

    @Override
    public void updateTime(long currTime, long duration) {
        if (mTimerView == null) {
            return;
        }
        // A non-positive duration shows a full bar. Example: currTime 15000 and duration 60000
        // give 0.25. The ratio is not clamped, so currTime past duration gives more than 1.
        float progress = 1f;
        if (duration > 0) {
            progress = (currTime * 1f) / duration;
        }

        VelronoLog.d(TAG, "updateTime: progress = " + progress);

        mTimerView.setProgress(progress);
    }

    @Override
    public void playCoinsAddedFailedAnimation(boolean resetProgress) {
        if (mTimerView == null) {
            return;
        }

        VelronoLog.d(TAG, "playCoinsAddedFailedAnimation: ");
        mTimerView.playCoinsAddedFailedAnimation(resetProgress);
    }

    @Override
    public void playCoinsAddedAnimation(int addedCoins, boolean resetProgress) {
        if (mTimerView == null) {
            return;
        }

        VelronoLog.d(TAG, "playCoinsAddedAnimation: ");
        mTimerView.playCoinsAddedAnimation(addedCoins, resetProgress);
    }

    /*
     *  ************** 修正系统BackForwardList 的逻辑，避免后回退到失败的页面 ******************
     */

    @Override
    public boolean goBack() {

        // Walks back from the entry before the current one, counting each loaded entry as one
        // step, and stops at the first entry that is not an error page. Example: an ok page at 0,
        // an error page at 1 and the current page at 2 give steps -1 then -2, so
        // goBackOrForward(-2) lands on index 0.
        boolean handled = false;

        // get the webview from the webViewBean
        if (webViewBean != null) {
            CompactWebView webView = webViewBean.getWebView();
            if (webView != null) {
                // get the webview's back/forward list
                CompactWebBackForwardList webBackForwardList = webView
                        .copyBackForwardList();

                int currentWebHistoryItemIndex = webBackForwardList
                        .getCurrentIndex();

                int numOfJumpsNeeded = 0;

                //向前查找第一个非错误页面，找不到时不在webview内回退
                boolean lastPage = true;
                for(int i = currentWebHistoryItemIndex - 1; i >= 0; i--){
                    CompactWebHistoryItem webHistoryItem = webBackForwardList
                            .getItemAtIndex(i);
                    //该记录未载入
                    if(webHistoryItem == null){
                        // Unloaded entries are skipped without adding to the step count.
                        continue;
                    }
                    numOfJumpsNeeded--;
                    if(!WebUtils.isErrorPage(webHistoryItem.getUrl())){
                        lastPage = false;
                        break;
                    }else {
                        //为错误页面时，继续查找更前一页
                        lastPage = true;
                    }
                }

                // When only error pages or no entries lie behind the current one, the method
                // returns false at once and does not fall back to super.goBack.
                if (lastPage) {
                    return false;
                }

                // log event for back of webview
                UserActLogCenter.onEvent(getActivity(),
                        "webview_back");

                webView.goBackOrForward(numOfJumpsNeeded);
                handled = true;
            }
        }

        // Reached only without a webViewBean or a web view; in that case the base class decides.
        if (!handled) {
            return super.goBack();
        }
        return handled;
    }

    @Override
    public void onUrlChanged(String url) {
        // URL changes are reported only while the presenter exists, together with the page's
        // uuids.
        if (mPresenter != null) {
            mPresenter.onUrlChanged(url, pageProperty);
        }

    }

    public float getCurrentPlayProgress() {
        if (mTimerView != null) {
            // Returns 0 once the timer view is gone.
            return mTimerView.getProgress();
        } else {
            return 0;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
