/*
 * Hosts a single VideoDetailFragment that shows one video news item. Callers build the launch
 * Intent with makeIntent, which stores the video bean in DataCenter and passes only its key, along
 * with category, page type and progress extras. onCreate either reuses a fragment already in
 * R.id.container or creates one from those extras. When the screen closes, finish returns the
 * fragment's current play progress to the caller as the activity result. The other lifecycle
 * overrides wrap the superclass calls with NBS instrumentation markers.
 */
package com.velrono.android.module.news.detail.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.velrono.android.base.general.system.DataCenter;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.statusbar.ImmersionBar;
import com.velrono.android.lib.R;
import com.velrono.android.module.news.NewsConst;
import com.velrono.android.module.news.feed.NewFeedConst;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoBean;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class VideoDetailActivity extends BaseSherlockActivity {
    private static final String TAG = "VideoDetailActivity";
    public NBSTraceUnit _nbs_trace;

    private VideoDetailFragment mVideoDetailFragment;

    private static final String KEY_DATA = NewsConst.BUNDLE_KEY_DATA_KEY;

    /**
     * Sent as the result code, together with the returned play progress, in finish.
     */
    private static final int RESULT_CODE = 10000;

    /**
     * Returns null when bean is null, so callers must check before starting the activity. The bean
     * itself is not put in the Intent: DataCenter.save stores it, and the returned key travels
     * under KEY_DATA, which initNewsMainFragment reads back as a string extra.
     */
    public static Intent makeIntent(Context ctx, IVideoBean bean, String codeId, String catMtc, int catType, float currPlayProgress, int pageType) {
        if (bean == null) {
            return null;
        }
        Intent intent = new Intent(ctx, VideoDetailActivity.class);
        intent.putExtra(KEY_DATA, DataCenter.getInstance().save(bean));
        intent.putExtra(NewsConst.BUNDLE_KEY_CODE_ID, codeId);
        intent.putExtra(NewsConst.BUNDLE_KEY_MTC, catMtc);
        intent.putExtra(NewsConst.BUNDLE_KEY_PROGRESS, currPlayProgress);
        intent.putExtra(NewsConst.BUNDLE_KEY_CAT_TYPE, catType);
        intent.putExtra(NewsConst.BUNDLE_KEY_PAGE_TYPE, pageType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the measured span covers view setup and
        // fragment creation up to activityCreateEndIns.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setView2(R.layout.activity_video_feed, VelronoConfig.DEFAULT_STYLE, true);

        initNewsMainFragment();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    @Override
    protected void handleTitleBarEvent(int event) {
    }

    private void initNewsMainFragment() {
        // After the activity is recreated, the fragment manager already holds the fragment in
        // R.id.container. It is reused instead of adding a second one built from the Intent.
        VideoDetailFragment fragment = (VideoDetailFragment) getSupportFragmentManager()
                .findFragmentById(R.id.container);
        if (fragment == null) {
            // Without an Intent there are no extras to build from, so the activity closes.
            // mVideoDetailFragment stays null, which makes finish skip setting a result.
            if (getIntent() == null) {
                finish();
                return;
            }
            final String datakey = getIntent().getStringExtra(KEY_DATA);
            final String mtc = getIntent().getStringExtra(NewsConst.BUNDLE_KEY_MTC);
            final String codeId = getIntent().getStringExtra(NewsConst.BUNDLE_KEY_CODE_ID);
            // A missing extra falls back to progress 0.0f, cat_type 0 and page_type
            // PAGE_TYPE_PLAY_VIDEO_NEWS.
            final float playProgress = getIntent().getFloatExtra(NewsConst.BUNDLE_KEY_PROGRESS, 0.0f);
            fragment = VideoDetailFragment.newInstance(datakey, codeId, mtc
                    , getIntent().getIntExtra(NewsConst.BUNDLE_KEY_CAT_TYPE, 0), playProgress, getIntent().getIntExtra(NewsConst.BUNDLE_KEY_PAGE_TYPE, NewFeedConst.PAGE_TYPE_PLAY_VIDEO_NEWS));
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment)
                    .commit();
        }
        // Kept so that onAttachedToWindow and finish can reach the fragment, whichever branch
        // supplied it.
        this.mVideoDetailFragment = fragment;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mVideoDetailFragment != null) {
            mVideoDetailFragment.setUserVisibleHint(true);
        }
    }

    @Override
    public void finish() {
        if (this.mVideoDetailFragment != null) {
            // The progress goes back under the same BUNDLE_KEY_PROGRESS key that makeIntent used
            // for the starting progress. The result must be set before super.finish, because the
            // result is delivered when the activity finishes.
            Intent data = new Intent();
            data.putExtra(NewsConst.BUNDLE_KEY_PROGRESS, mVideoDetailFragment.getCurrentPlayProgress());
            setResult(RESULT_CODE, data);
        }
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press for instrumentation, then leaves all handling and the return value
        // to the superclass.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each begin marker comes before the superclass call and the end marker after it, so the
        // measured span covers only that lifecycle step.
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
        // Only notifies the state monitor of the stop; unlike the other steps, there is no end
        // marker after the superclass call.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
