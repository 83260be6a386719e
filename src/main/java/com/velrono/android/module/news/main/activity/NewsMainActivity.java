/*
 * Screen that hosts a single NewsMainFragment in R.id.container. The fragment receives a codeId
 * and mtc, read from the launch intent or, after recreation, from the saved state. On every
 * creation the screen also stores true under NewsConst.KEY_SHOW_MOBILE_TIPS_ENABLE. It keeps the
 * reading progress returned by a detail screen and exposes it through IPlayProgress.getProgress.
 * Lifecycle and key callbacks are wrapped in performance-tracing hooks that run around the
 * superclass calls.
 */
package com.velrono.android.module.news.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.model.storage.preference.VelronoPreference;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.statusbar.ImmersionBar;
import com.velrono.android.lib.R;
import com.velrono.android.module.news.NewsConst;
import com.velrono.android.module.news.main.interfaces.IPlayProgress;
import com.velrono.android.module.news.main.ui.fragment.NewsMainFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * <p>
 *     描述 : 更多新闻页面
 * </p>
 */

@NBSInstrumented
public class NewsMainActivity extends BaseSherlockActivity implements IPlayProgress {

    public static final String TAG = "NewsMainActivity";
    public NBSTraceUnit _nbs_trace;
    private String mCodeId;
    private String mMtc;
    private float mLastDetailProgress;

    /**
     * Launches this screen; the extra keys "codeId" and "mtc" must match those read in init and
     * written in onSaveInstanceState.
     */
    public static Intent makeIntent(Context context, String codeId, String mtc) {
        Intent intent = new Intent(context, NewsMainActivity.class);
        intent.putExtra("codeId", codeId);
        intent.putExtra("mtc", mtc);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the measurement covers the whole creation;
        // activityCreateEndIns closes it after the views are set up.
        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);
        // Written on every creation, including recreation, so the flag is set back to true
        // whenever this screen opens.
        VelronoPreference.saveBoolean(VelronoApplication.instance, NewsConst.KEY_SHOW_MOBILE_TIPS_ENABLE, true);
        setView2(R.layout.activity_news_main, VelronoConfig.DEFAULT_STYLE, true);
        // init must run before initViews because the fragment is created from mCodeId and mMtc.
        init(savedInstanceState);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();

    }

    @Override
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null values are not written, so a recreated activity reads null for them, the same as if
        // they had never been set.
        if (mCodeId != null) {
            outState.putString("codeId", mCodeId);
        }
        if (mMtc != null) {
            outState.putString("mtc", mMtc);
        }
    }

    private void init(Bundle savedInstanceState) {
        // Saved state takes priority over the intent; on recreation the intent extras are not read
        // again.
        if (savedInstanceState != null) {
            mCodeId = savedInstanceState.getString("codeId");
            mMtc = savedInstanceState.getString("mtc");
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                mCodeId = intent.getStringExtra("codeId");
                mMtc = intent.getStringExtra("mtc");
            }
        }
    }

    private void initViews() {
        initNewsMainFragment();
    }

    private void initNewsMainFragment() {
        NewsMainFragment newsFragment = (NewsMainFragment) getSupportFragmentManager()
                .findFragmentById(R.id.container);
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only when the container is empty; without this check the fragment would be added
        // twice.
        if (newsFragment == null) {
            NewsMainFragment fragment = NewsMainFragment.newInstance(mCodeId, mMtc);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        NewsMainFragment mainFragment = (NewsMainFragment) getSupportFragmentManager()
                .findFragmentById(R.id.container);
        if (mainFragment != null) {
            // Marks the hosted fragment as visible to the user once the window is attached; if no
            // fragment is found in the container yet, nothing happens.
            mainFragment.setUserVisibleHint(true);
        }

    }

    @Override
    protected void handleTitleBarEvent(int type) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the detail screen that carry data are used; any other result leaves
        // the stored progress unchanged.
        if (resultCode == NewsConst.RESULT_CODE_FROM_DETAIL && data != null) {
            float progress = data.getFloatExtra(NewsConst.BUNDLE_KEY_PROGRESS, 0);
            // Only a fraction strictly between 0 and 1 is kept: 0.45 is stored as is, while 0, 1,
            // or a missing extra (which defaults to 0) reset it to 0.
            if (0f < progress && progress < 1f) {
                mLastDetailProgress = progress;
            } else {
                mLastDetailProgress = 0;
            }
        }
    }

    /**
     * Returns the last progress kept by onActivityResult, or 0 if none has arrived yet.
     */
    @Override
    public float getProgress() {
        return mLastDetailProgress;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press for tracing, then leaves all handling to the superclass.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The begin and end hooks bracket super.onRestart so the traced time covers only the
        // superclass work; onResume and onStart follow the same pattern.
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
