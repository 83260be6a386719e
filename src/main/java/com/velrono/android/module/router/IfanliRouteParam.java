/*
 * Carries the optional starting fragment from the router to a handler.
 */
package com.velrono.android.module.router;

import android.support.v4.app.Fragment;

/**
 * 路由参数：发起路由的页面片段（可为空），以它的名义启动页面并接收结果
 */
public class IfanliRouteParam {

    private final Fragment mFragment;

    public IfanliRouteParam(Fragment fragment) {
        mFragment = fragment;
    }

    public Fragment getFragment() {
        return mFragment;
    }
}
