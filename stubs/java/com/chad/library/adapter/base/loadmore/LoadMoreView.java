/*
 * Stand-in for the RecyclerView adapter helper library (com.chad.library, BaseRecyclerViewAdapterHelper
 * 2.x API as called by this app): the load-more footer. Written from the app's callers.
 */
package com.chad.library.adapter.base.loadmore;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 加载更多的底部视图：一个布局里有加载中、加载失败、没有更多三块，按状态只显示其中一块
 */
public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int mLoadMoreStatus = STATUS_DEFAULT;

    public void setLoadMoreStatus(int loadMoreStatus) {
        mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    /**
     * 按当前状态显示对应的一块；默认状态（等待触发）也显示加载中
     */
    public void convert(BaseViewHolder holder) {
        // Unlike the library's LoadMoreView, which hides all three views while the status is
        // STATUS_DEFAULT, this stub shows the loading view for both STATUS_DEFAULT and
        // STATUS_LOADING.
        boolean loading = mLoadMoreStatus == STATUS_DEFAULT || mLoadMoreStatus == STATUS_LOADING;
        setVisible(holder, getLoadingViewId(), loading);
        setVisible(holder, getLoadFailViewId(), mLoadMoreStatus == STATUS_FAIL);
        setVisible(holder, getLoadEndViewId(), mLoadMoreStatus == STATUS_END);
    }

    private void setVisible(BaseViewHolder holder, @IdRes int viewId, boolean visible) {
        View view = holder.itemView.findViewById(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @LayoutRes
    public abstract int getLayoutId();

    @IdRes
    protected abstract int getLoadingViewId();

    @IdRes
    protected abstract int getLoadFailViewId();

    @IdRes
    protected abstract int getLoadEndViewId();
}
