/*
 * Hosts a NewsBrowserFragment in the container. makeIntent stores url, title and the full link
 * under BrowserInnerFragment's keys, and onCreate passes those intent extras on as the fragment's
 * arguments. Back steps through the page history before closing, and finishing returns the
 * fragment's play progress under RESULT_CODE.
 */
package com.velrono.android.module.webview.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.lib.R;
import com.velrono.android.module.news.detail.NewsBrowserFragment;
import com.velrono.android.module.webview.ui.fragment.BrowserInnerFragment;

/**
 * 网页页面：承载新闻文章 NewsBrowserFragment
 */
public class BrowserActivity extends BaseSherlockActivity {

    // 与 VideoDetailActivity 相同：返回时带回计时圈进度
    private static final int RESULT_CODE = 10000;

    /**
     * Set in onCreate to the new or restored fragment; back handling and finish both read it.
     */
    private NewsBrowserFragment mBrowserFragment;

    /**
     * @param url    要打开的网址
     * @param title  页面标题
     * @param ifanli 打开本页的整条链接
     */
    public static Intent makeIntent(Context context, String url, String title, String ifanli) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(BrowserInnerFragment.KEY_URL, url);
        intent.putExtra(BrowserInnerFragment.KEY_TITLE, title);
        intent.putExtra(BrowserInnerFragment.KEY_IFANLI, ifanli);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView2(R.layout.activity_browser, VelronoConfig.DEFAULT_STYLE, false);

        // The container must hold a NewsBrowserFragment, because the lookup result is cast to it.
        NewsBrowserFragment fragment = (NewsBrowserFragment) getSupportFragmentManager()
                .findFragmentById(R.id.container);
        // 重建后沿用已有的 fragment
        if (fragment == null) {
            fragment = new NewsBrowserFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
        mBrowserFragment = fragment;
    }

    /**
     * Title bar events are ignored.
     */
    @Override
    protected void handleTitleBarEvent(int type) {
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // The layout may lack browser_title, in which case only the base class's title handling
        // applies.
        TextView titleView = findViewById(R.id.browser_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onBackPressed() {
        // 先在网页内后退，退无可退时关闭页面
        if (mBrowserFragment != null && mBrowserFragment.goBack()) {
            return;
        }
        finish();
    }

    @Override
    public void finish() {
        // setResult 须在 super.finish 之前
        if (mBrowserFragment != null) {
            Intent data = new Intent();
            data.putExtra("play_progress", mBrowserFragment.getCurrentPlayProgress());
            // The result code is RESULT_CODE rather than RESULT_OK, so callers compare against
            // 10000 before reading play_progress.
            setResult(RESULT_CODE, data);
        }
        super.finish();
    }
}
