/*
 * ViewPager whose swipe paging can be switched off with setScrollable, while setCurrentItem keeps
 * working.
 */
package com.velrono.android.basicarc.ui.activity.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭左右滑动的 ViewPager
 */
public class VelronoViewPager extends ViewPager {

    private boolean mScrollable = true;

    public VelronoViewPager(Context context) {
        super(context);
    }

    public VelronoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 为 false 时手势不能翻页，setCurrentItem 仍然有效
     */
    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is disabled, super is not called, so the pager neither intercepts nor
        // tracks the gesture and child views keep the touches.
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScrollable && super.onTouchEvent(ev);
    }
}
