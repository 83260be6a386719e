/*
 * Header view for a pull-to-refresh list that shows one centred grey line of text chosen by a
 * state code. It also serves on its own as the loading bar for a list's first load. Callers drive
 * it with updateRefreshState as the pull progresses. setUpdateTime stores a time string that the
 * pull and done states append, then redraws the current state at once.
 */
package com.velrono.android.basicarc.ui.view.nested.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.util.Utils;

/**
 * 下拉刷新的头部：按状态显示提示文字。也单独用作列表首次加载时的“加载中”条。
 */
public class NestedPullDownRefreshHeaderView extends FrameLayout {

    // 下拉中，未到刷新位置
    public static final int STATE_PULL = 1;
    // 已到刷新位置，松手即刷新
    public static final int STATE_RELEASE = 2;
    // 刷新中
    public static final int STATE_REFRESHING = 3;
    // 刷新结束，显示上次更新时间
    public static final int STATE_DONE = 4;
    // 加载中（列表首次加载）
    public static final int STATE_LOADING = 6;

    private final TextView mStateText;

    /**
     * Holds the last state passed to updateRefreshState, so setUpdateTime can redraw the same
     * state with the new time.
     */
    private int mState = STATE_PULL;

    private String mUpdateTime;

    public NestedPullDownRefreshHeaderView(Context context) {
        this(context, null);
    }

    public NestedPullDownRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header is at least 50 dp tall whatever the text size, converted to pixels with the
        // application's display density.
        setMinimumHeight(Utils.dip2px(50));
        mStateText = new TextView(context);
        mStateText.setTextColor(Color.parseColor("#999999"));
        mStateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(mStateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        // Renders the initial text, so the header never appears blank before the first state
        // update.
        updateRefreshState(STATE_PULL);
    }

    public void updateRefreshState(int state) {
        mState = state;
        switch (state) {
            case STATE_RELEASE:
                mStateText.setText("松开刷新");
                break;
            case STATE_REFRESHING:
                mStateText.setText("正在刷新…");
                break;
            case STATE_DONE:
                mStateText.setText(mUpdateTime == null ? "刷新完成" : "上次更新：" + mUpdateTime);
                break;
            case STATE_LOADING:
                mStateText.setText("正在加载…");
                break;
            // Any code not listed above, such as 0 or 5, shows the pull text, while mState still
            // keeps that code.
            case STATE_PULL:
            default:
                mStateText.setText(mUpdateTime == null ? "下拉刷新" : "下拉刷新　上次更新：" + mUpdateTime);
                break;
        }
    }

    /**
     * 上次更新时间，在“刷新结束”和“下拉中”状态显示
     */
    public void setUpdateTime(String updateTime) {
        mUpdateTime = updateTime;
        updateRefreshState(mState);
    }
}
