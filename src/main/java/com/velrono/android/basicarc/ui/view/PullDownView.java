/*
 * The header and content move together through translationY. mOffset is the visible header height:
 * the header sits at mOffset minus its own height and the content sits at mOffset. Touch handling
 * turns a downward drag into an offset, while update and endUpdate switch between refreshing and
 * idle. While mRefreshing is set, all gestures are ignored until endUpdate or destroy clears it.
 */
package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.velrono.android.basicarc.ui.view.nested.header.NestedPullDownRefreshHeaderView;

/**
 * 下拉刷新容器：包住一个可滚动的内容视图（布局里的子 View）。
 * 内容已在顶部时向下拖动，露出头部；拖过头部高度后松手即刷新，回调 UpdateHandle.onUpdate。
 * update() 由代码显示刷新中状态，不回调 onUpdate；endUpdate() 结束刷新并收起头部。
 */
public class PullDownView extends FrameLayout {

    public interface UpdateHandle {
        void onUpdate();
    }

    // 手指移动距离与头部露出距离之比
    private static final float DRAG_RATE = 0.5f;

    private final NestedPullDownRefreshHeaderView mHeaderView;

    private View mContentView;

    private UpdateHandle mUpdateHandle;

    private final int mTouchSlop;

    private boolean mEnable = true;

    private boolean mRefreshing;

    private boolean mDragging;

    private float mDownY;

    private float mDragStartY;

    // 当前头部露出的高度（px）
    private int mOffset;

    public PullDownView(Context context) {
        this(context, null);
    }

    public PullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Added here, before any inflated children, so onFinishInflate can tell it apart from the
        // content view.
        mHeaderView = new NestedPullDownRefreshHeaderView(context);
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only the first non-header child is treated as content. Any further children are laid
            // out by FrameLayout but never moved.
            if (child != mHeaderView) {
                mContentView = child;
                break;
            }
        }
    }

    public void setUpdateHandle(UpdateHandle updateHandle) {
        mUpdateHandle = updateHandle;
    }

    /**
     * 是否允许下拉刷新手势
     */
    public void setEnable(boolean enable) {
        mEnable = enable;
        if (!enable) {
            // Drops the state of a drag in progress.
            mDragging = false;
        }
    }

    /**
     * 显示刷新中状态（不回调 onUpdate，由调用方自己去加载）
     */
    public void update() {
        mDragging = false;
        mRefreshing = true;
        mHeaderView.updateRefreshState(NestedPullDownRefreshHeaderView.STATE_REFRESHING);
        // Before the header is laid out, getHeaderHeight falls back to the header's minimum
        // height.
        setOffset(getHeaderHeight());
    }

    /**
     * 结束刷新，收起头部，记下更新时间
     */
    public void endUpdate(String date) {
        mRefreshing = false;
        mHeaderView.setUpdateTime(date);
        mHeaderView.updateRefreshState(NestedPullDownRefreshHeaderView.STATE_DONE);
        setOffset(0);
    }

    public void destroy() {
        mUpdateHandle = null;
        mRefreshing = false;
        mDragging = false;
        setOffset(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, no touch is taken, so the content scrolls normally until endUpdate.
        if (!mEnable || mRefreshing || mContentView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        // Returning true once the drag starts takes the rest of the gesture away from the content
        // view.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnable || mRefreshing || mContentView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 内容没有处理的按下（如空白处），也接着跟踪下拉
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev.getY());
                if (mDragging) {
                    // Example with a touch slop of 16 and a header height of 80: a press at y=100
                    // moving to y=300 starts the drag at 116. The offset is (300 - 116) * 0.5 =
                    // 92. That is at least 80, so the header shows the release state, and
                    // setOffset keeps the value under the 160 cap.
                    int offset = (int) Math.max(0, (ev.getY() - mDragStartY) * DRAG_RATE);
                    mHeaderView.updateRefreshState(offset >= getHeaderHeight()
                            ? NestedPullDownRefreshHeaderView.STATE_RELEASE
                            : NestedPullDownRefreshHeaderView.STATE_PULL);
                    setOffset(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // A release at or past the header height starts a refresh and calls the
                    // handle. A shorter pull springs back to 0 with no callback.
                    if (mOffset >= getHeaderHeight()) {
                        update();
                        if (mUpdateHandle != null) {
                            mUpdateHandle.onUpdate();
                        }
                    } else {
                        setOffset(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * 向下移动超过 touch slop 且内容已在顶部时开始下拉
     */
    private void startDragIfNeeded(float y) {
        if (mDragging) {
            return;
        }
        // canScrollVertically(-1) being false means the content is already at its top, so pulling
        // down cannot scroll it any further.
        if (y - mDownY > mTouchSlop && !mContentView.canScrollVertically(-1)) {
            mDragging = true;
            // Offsets count from the point where the slop was crossed, so the header does not jump
            // by the slop distance when the drag begins.
            mDragStartY = mDownY + mTouchSlop;
            mHeaderView.updateRefreshState(NestedPullDownRefreshHeaderView.STATE_PULL);
        }
    }

    private int getHeaderHeight() {
        int height = mHeaderView.getHeight();
        return height > 0 ? height : mHeaderView.getMinimumHeight();
    }

    private void setOffset(int offset) {
        // 最多拉出两倍头部高度
        mOffset = Math.min(offset, getHeaderHeight() * 2);
        applyOffset();
    }

    private void applyOffset() {
        // At offset 0 the header sits fully above the top, shifted up by its own height. At an
        // offset equal to its height it is fully shown.
        mHeaderView.setTranslationY(mOffset - getHeaderHeight());
        if (mContentView != null) {
            mContentView.setTranslationY(mOffset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 头部高度确定后重新摆放
        applyOffset();
    }
}
