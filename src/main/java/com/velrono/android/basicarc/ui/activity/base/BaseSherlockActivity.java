/*
 * Base activity that gives each page a PageProperty naming it and pointing back at the page
 * resumed before it. setView2 sets the layout and, optionally, the immersive status bar.
 * onActivityResult also hands results to the application's activity manager.
 */
package com.velrono.android.basicarc.ui.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.PageProperty;
import com.velrono.android.basicarc.util.statusbar.ImmersionBar;

/**
 * Activity 基类：页面属性、内容视图与沉浸式状态栏
 */
public abstract class BaseSherlockActivity extends FragmentActivity {

    // 最近一个恢复的页面的 uuid
    private static String sLastPageUuid;

    public PageProperty pageProperty = new PageProperty();

    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sLastPageUuid still holds the previous page's uuid here, since each activity stores its
        // own uuid only in onResume. For example, if page A is resumed and page B is then created,
        // B gets A's uuid as lastUuid.
        pageProperty.setLastUuid(sLastPageUuid);
        pageProperty.setPageName(getPageName());
    }

    /**
     * @param layoutResId 内容布局
     * @param style       标题栏样式，VelronoConfig.DEFAULT_STYLE 为无标题栏
     * @param immersive   是否使用沉浸式状态栏
     */
    protected void setView2(int layoutResId, int style, boolean immersive) {
        setContentView(layoutResId);
        if (immersive) {
            initImmersionBar();
        }
    }

    protected void initImmersionBar() {
    }

    /**
     * 标题栏事件
     */
    protected abstract void handleTitleBarEvent(int type);

    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sLastPageUuid = pageProperty.getUuid();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // FragmentActivity 把属于子 Fragment 的结果转交给它们
        super.onActivityResult(requestCode, resultCode, data);
        if (VelronoApplication.activityManager != null) {
            // Only the request code and the data are forwarded; the result code is not.
            VelronoApplication.activityManager.dispatchActivityResult(requestCode, data);
        }
    }
}
