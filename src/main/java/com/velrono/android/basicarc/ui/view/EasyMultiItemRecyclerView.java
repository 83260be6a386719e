/*
 * RecyclerView that remembers a preload count and pushes it into a BaseQuickAdapter whenever the
 * count or the adapter is set, so the two calls can come in either order. destroy stops scrolling
 * and removes all scroll listeners.
 */
package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 多类型列表用的 RecyclerView：预加载条数交给 adapter 的加载更多
 */
public class EasyMultiItemRecyclerView extends RecyclerView {

    /** 0 = 未设置，用 adapter 自己的 */
    private int mPreLoadItemCount;

    public EasyMultiItemRecyclerView(Context context) {
        this(context, null);
    }

    public EasyMultiItemRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyMultiItemRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 距离末尾还剩 count 项时开始加载更多
     */
    public void setPreLoadItemCount(int count) {
        mPreLoadItemCount = count;
        applyPreLoadItemCount(getAdapter());
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        applyPreLoadItemCount(adapter);
    }

    private void applyPreLoadItemCount(Adapter adapter) {
        // Counts of 0 or less are not pushed, so a later 0 leaves the value already given to the
        // adapter. Adapters of other types are ignored.
        if (mPreLoadItemCount > 0 && adapter instanceof BaseQuickAdapter) {
            ((BaseQuickAdapter) adapter).setPreLoadNumber(mPreLoadItemCount);
        }
    }

    public void destroy() {
        stopScroll();
        clearOnScrollListeners();
    }
}
