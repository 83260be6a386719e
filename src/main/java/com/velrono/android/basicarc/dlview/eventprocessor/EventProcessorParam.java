/*
 * Carries one click's context to an EventProcessorCallback; DLViewAdapter builds a new instance
 * for each click.
 */
package com.velrono.android.basicarc.dlview.eventprocessor;

import android.support.v4.app.Fragment;

import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;

/**
 * 一次条目点击的上下文：被点击的视图、条目、所在 Fragment
 */
public class EventProcessorParam {

    /**
     * The DLView that raised the event.
     */
    private final DLView mLatestDLView;
    private final ViewItem<?> mItem;
    /**
     * Null when setFragment was never called or onDestroy has already run.
     */
    private final Fragment mFragment;

    public EventProcessorParam(DLView latestDLView, ViewItem<?> item, Fragment fragment) {
        mLatestDLView = latestDLView;
        mItem = item;
        mFragment = fragment;
    }

    public DLView getLatestDLView() {
        return mLatestDLView;
    }

    public ViewItem<?> getItem() {
        return mItem;
    }

    public Fragment getFragment() {
        return mFragment;
    }
}
