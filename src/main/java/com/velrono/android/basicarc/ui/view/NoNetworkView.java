/*
 * Error view whose refresh button is looked up once inflation from XML finishes.
 * setOnRefreshClickListener attaches the caller's handler to that button.
 */
package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.velrono.android.lib.R;

/**
 * 无网络/加载失败视图（布局 search_no_network 的根），带“刷新”按钮
 */
public class NoNetworkView extends LinearLayout {

    private View mRefreshButton;

    public NoNetworkView(Context context) {
        super(context);
    }

    public NoNetworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRefreshButton = findViewById(R.id.btn_no_network_refresh);
    }

    public void setOnRefreshClickListener(OnClickListener listener) {
        // The view must have been inflated from a layout containing btn_no_network_refresh;
        // otherwise mRefreshButton is null here.
        mRefreshButton.setOnClickListener(listener);
    }
}
