/*
 * Tracks which page a SnapHelper treats as current and reports each change together with a
 * direction. In NOTIFY_ON_SCROLL mode, every onScrolled call checks the snap view. In
 * NOTIFY_ON_SCROLL_STATE_IDLE mode, the check runs only when scrolling has fully stopped;
 * onScrolled then just records the direction and, when notifyOnInit is set, reports the first page
 * once content appears. mSnapPosition and mSnapView hold the last reported page, and every check
 * compares against them.
 */
package com.velrono.android.basicarc.interfaces;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

/**
 * 配合 PagerSnapHelper 使用：吸附到新的一页时回调 onSnapped(布局位置, 方向)。
 * 方向 1 为向后（下一页），-1 为向前。
 */
public class SnapPagerScrollListener extends RecyclerView.OnScrollListener {
    /** 滚动过程中吸附目标一变就通知 */
    public static final int NOTIFY_ON_SCROLL = 0;
    /** 滚动停下后通知 */
    public static final int NOTIFY_ON_SCROLL_STATE_IDLE = 1;

    private final SnapHelper mSnapHelper;
    private final int mNotifyMode;
    private final boolean mNotifyOnInit;
    private final OnChangeListener mListener;

    /**
     * NO_POSITION until the first report, which always gets direction 1.
     */
    private int mSnapPosition = RecyclerView.NO_POSITION;
    private View mSnapView;
    /**
     * Sign of the latest nonzero scroll, used only when the position is unchanged but the view
     * differs.
     */
    private int mScrollDirection = 1;
    /**
     * Keeps several layout passes from posting more than one initial check.
     */
    private boolean mInitPosted;

    public SnapPagerScrollListener(SnapHelper snapHelper, int notifyMode, boolean notifyOnInit, OnChangeListener listener) {
        mSnapHelper = snapHelper;
        mNotifyMode = notifyMode;
        mNotifyOnInit = notifyOnInit;
        mListener = listener;
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
        // Vertical movement takes precedence; a purely horizontal scroll uses dx.
        int delta = dy != 0 ? dy : dx;
        if (delta != 0) {
            mScrollDirection = delta > 0 ? 1 : -1;
        }
        if (mNotifyMode == NOTIFY_ON_SCROLL) {
            notifyIfSnapChanged(recyclerView);
        } else if (mNotifyOnInit && !mInitPosted && mSnapPosition == RecyclerView.NO_POSITION
                && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && recyclerView.getChildCount() > 0) {
            // 子项范围变化的布局之后 RecyclerView 会回调 onScrolled(0, 0)：首次有内容时报告第一页。
            // 这时还在布局流程里，post 到布局结束后再通知
            mInitPosted = true;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mInitPosted = false;
                    // Checked again because an idle notification may already have reported a page
                    // before this runs.
                    if (mSnapPosition == RecyclerView.NO_POSITION) {
                        notifyIfSnapChanged(recyclerView);
                    }
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // PagerSnapHelper 在停下时可能再平滑滚动对齐，此时状态已回到 SETTLING，等真正停下再通知
        if (mNotifyMode == NOTIFY_ON_SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE
                && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            notifyIfSnapChanged(recyclerView);
        }
    }

    private void notifyIfSnapChanged(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View snapView = mSnapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        int position = layoutManager.getPosition(snapView);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // 位置不变但换了一个条目（前面的条目被移除）也算新的一页
        if (position == mSnapPosition && snapView == mSnapView) {
            return;
        }
        int direction;
        // For example, last 2 and new 3 gives 1; new 1 gives -1; new 2 with a different view uses
        // the last scroll sign.
        if (mSnapPosition == RecyclerView.NO_POSITION || position > mSnapPosition) {
            direction = 1;
        } else if (position < mSnapPosition) {
            direction = -1;
        } else {
            direction = mScrollDirection;
        }
        mSnapPosition = position;
        mSnapView = snapView;
        if (mListener != null) {
            mListener.onSnapped(position, direction);
        }
    }

    public interface OnChangeListener {
        void onSnapped(int position, int direction);
    }
}
