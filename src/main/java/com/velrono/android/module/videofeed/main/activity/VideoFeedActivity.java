/*
 * Hosts one VideoFeedFragment in R.id.container and configures it with six launch values. Those
 * values come from the intent that makeIntent builds, or from the bundle that onSaveInstanceState
 * fills under the same keys when the activity is recreated. onCreate reads the values first, then
 * adds or reuses the fragment and passes it the route callback. It then picks a guide view, whose
 * create, window-focus and destroy hooks are forwarded from the activity's own lifecycle. A
 * callback given through setCallback reaches the fragment only if it is set before onCreate runs,
 * because it is read only while the fragment is set up.
 */
package com.velrono.android.module.videofeed.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.statusbar.ImmersionBar;
import com.velrono.android.lib.R;
import com.velrono.android.module.router.RouterCallbackCaller;
import com.velrono.android.module.videofeed.main.IVideoFeedGuideView;
import com.velrono.android.module.videofeed.main.fragment.VideoFeedFragment;
import com.velrono.android.module.videofeed.main.view.VideoFeedGuidePageView;
import com.velrono.android.module.videofeed.main.view.VideoFeedGuideViewNew;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.lang.ref.WeakReference;

@NBSInstrumented
public class VideoFeedActivity extends BaseSherlockActivity implements RouterCallbackCaller {
    private static final String TAG = "VideoFeedActivity";

    /**
     * Page types: PAGE_TYPE_63870 selects VideoFeedGuideViewNew, and any other value, including
     * this default, selects VideoFeedGuidePageView. The value is also passed on to the fragment.
     */
    public static final int PAGE_TYPE_NORMAL = 0;
    public static final int PAGE_TYPE_63870 = 1;

    public NBSTraceUnit _nbs_trace;

    private VideoFeedFragment mVideoFeedFragment;

    /**
     * Launch values passed unchanged to the fragment; each is null when neither the saved bundle
     * nor the intent holds it.
     */
    private String mCb;
    private String mCloseCb;
    private String mCd;
    private String mCodeId;
    private String mMtc;
    private int mPageType;

    /**
     * Null once the guide should not appear (switch off or already shown) or after onDestroy, so
     * every use is null-checked.
     */
    private IVideoFeedGuideView mIVideoFeedGuideView;

    /**
     * Null until setCallback is called; initNewsMainFragment then passes null to the fragment.
     */
    private WeakReference<RouteCallback> mRouteCallback;

    /**
     * The extra keys must match those read in init and written in onSaveInstanceState, for example
     * "closecb" for the closecb argument.
     */
    public static Intent makeIntent(Context context, String cb, String closecb, String cd, String codeId, String mtc, int pageType){
        Intent intent = new Intent(context, VideoFeedActivity.class);
        intent.putExtra("cb", cb);
        intent.putExtra("closecb", closecb);
        intent.putExtra("cd", cd);
        intent.putExtra("codeId", codeId);
        intent.putExtra("mtc", mtc);
        intent.putExtra("pageType", pageType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends with activityCreateEndIns at the bottom,
        // so the whole creation is measured.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The layout that provides R.id.container must be set before the fragment is added into
        // it.
        setView2(R.layout.activity_video_feed, VelronoConfig.DEFAULT_STYLE, true);



        // Must run before initNewsMainFragment and initViewGuide, since both read the fields it
        // fills.
        init(savedInstanceState);

        initNewsMainFragment();
        initViewGuide();
        if (mIVideoFeedGuideView != null) {
            mIVideoFeedGuideView.onCreate(this);
        }

        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void init(Bundle savedInstanceState) {
        // Saved state takes precedence over the intent, so a recreated activity keeps the values
        // it saved rather than re-reading the intent.
        if(savedInstanceState != null){
            mCb = savedInstanceState.getString("cb");
            mCloseCb = savedInstanceState.getString("closecb");
            mCd = savedInstanceState.getString("cd");
            mCodeId = savedInstanceState.getString("codeId");
            mMtc = savedInstanceState.getString("mtc");
            // The default only matters for a bundle without the key, because onSaveInstanceState
            // always writes pageType.
            mPageType = savedInstanceState.getInt("pageType", PAGE_TYPE_NORMAL);
        } else {
            Intent intent = getIntent();
            // With no intent, the strings stay null and mPageType stays 0, which equals
            // PAGE_TYPE_NORMAL.
            if(intent != null){
                mCb = intent.getStringExtra("cb");
                mCloseCb = intent.getStringExtra("closecb");
                mCd = intent.getStringExtra("cd");
                mCodeId = intent.getStringExtra("codeId");
                mMtc = intent.getStringExtra("mtc");
                mPageType = intent.getIntExtra("pageType", PAGE_TYPE_NORMAL);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null values are skipped; on restore getString then returns null for the missing key,
        // matching the value that was skipped.
        if(mCb != null) {
            outState.putString("cb", mCb);
        }
        if(mCloseCb != null) {
            outState.putString("closecb", mCloseCb);
        }

        if(mCd != null) {
            outState.putString("cd", mCd);
        }

        if(mCodeId != null) {
            outState.putString("codeId", mCodeId);
        }

        if(mMtc != null) {
            outState.putString("mtc", mMtc);
        }
        outState.putInt("pageType", mPageType);
    }

    @Override
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    private void initNewsMainFragment() {
        // After recreation, the fragment manager restores the earlier fragment, so this lookup
        // prevents a second copy being added; newInstance runs only when none is found.
        VideoFeedFragment newsMainFragment = (VideoFeedFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (newsMainFragment == null) {
            newsMainFragment = VideoFeedFragment.newInstance(mCb, mCloseCb, mCd, mCodeId, mMtc, mPageType);
            getSupportFragmentManager().beginTransaction().add(R.id.container, newsMainFragment).commit();
        }
        mVideoFeedFragment = newsMainFragment;
        // Set on both new and restored fragments; it is null if setCallback came too late or if
        // the callback has already been garbage-collected.
        mVideoFeedFragment.setCallback(mRouteCallback == null ? null : mRouteCallback.get());
    }

    private void initViewGuide() {
        if(mPageType == PAGE_TYPE_63870){
            mIVideoFeedGuideView = new VideoFeedGuideViewNew();
        } else {
            mIVideoFeedGuideView = new VideoFeedGuidePageView();
        }

        // a switch value of 0 enables the guide
        boolean canShowGuidePage = VelronoApplication.configResource.getSwitchs().getVideoFeedGuide() == 0;
        // Dropping the guide here makes the onCreate, onWindowFocused and onDestroy forwards all
        // skip it through their null checks.
        if (!canShowGuidePage || mIVideoFeedGuideView.haveShown()) {
            mIVideoFeedGuideView = null;
        }

    }

    @Override
    protected void handleTitleBarEvent(int what) {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Marks the fragment visible once the window is attached; the field is assigned during
        // onCreate, before attachment.
        if (mVideoFeedFragment != null) {
            mVideoFeedFragment.setUserVisibleHint(true);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, so the guide can be notified several times, but only while it
        // is still kept.
        if (hasFocus && mVideoFeedFragment != null && mIVideoFeedGuideView != null) {
            mIVideoFeedGuideView.onWindowFocused(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    private boolean canShowGuidePage() {
        boolean canShowGuidePage = VelronoApplication.configResource.getSwitchs().getVideoFeedGuide() == 0;
        boolean hasShown = VelronoPerference.getBoolean(this, "has_shown_video_feed_guide",false);
        return canShowGuidePage && !hasShown;
    }

    @Override
    public void setCallback(RouteCallback callback) {
        // A weak reference does not keep the callback alive; it only affects the fragment if set
        // before onCreate.
        mRouteCallback = new WeakReference<>(callback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after onDestroy so that any later focus event no longer reaches the released
        // guide.
        if (mIVideoFeedGuideView != null) {
            mIVideoFeedGuideView.onDestroy();
            mIVideoFeedGuideView = null;
        }
    }

    @Override
    protected void onRestart() {
        // Each of these lifecycle overrides brackets or precedes its super call with trace calls
        // and adds no behaviour of its own.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
