/*
 * Builds one TextView per tab inside a horizontal LinearLayout and keeps mSelectedIndex in step
 * with the ViewPager. Tab clicks and pager page changes both end in onPageSelected, which
 * highlights the tab, centers it and forwards the event. The style setters restyle existing tabs
 * at once. notifyDataSetChanged must run after the count or titles change, to rebuild the tabs.
 */
package com.velrono.android.basicarc.ui.view.customPagerIndicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可横向滚动的一行文字 tab，与 ViewPager 联动。
 * <p>
 * 指示器自己监听 ViewPager 的翻页，并把翻页事件转给 setOnPageChangeListener 设置的监听。
 * 子类提供 tab 的数量和标题。
 */
public abstract class BaseFlexibleTabIndicator extends HorizontalScrollView
        implements ViewPager.OnPageChangeListener {

    /**
     * 点击当前已选中的 tab
     */
    public interface OnTabReselectedListener {
        void onTabReselected(int index);
    }

    /**
     * 点击其他 tab，返回 false 时不切换
     */
    public interface OnTabSelectedListener {
        boolean onTabSelected(int index);
    }

    private final LinearLayout mTabLayout;

    private ViewPager mViewPager;

    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    private OnTabReselectedListener mOnTabReselectedListener;

    private OnTabSelectedListener mOnTabSelectedListener;

    /**
     * Only the tab at this index uses the highlight color. It can be set through setSelectedIndex
     * before notifyDataSetChanged to choose the first highlighted tab.
     */
    private int mSelectedIndex;

    private int mTextSize;

    private int mHighLightColor = Color.BLACK;

    private int mNormalColor = Color.GRAY;

    private int mTabPaddingLeft;
    private int mTabPaddingTop;
    private int mTabPaddingRight;
    private int mTabPaddingBottom;

    public BaseFlexibleTabIndicator(Context context) {
        this(context, null);
    }

    public BaseFlexibleTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The default is 16sp converted to pixels, because updateTabStyles applies the size in px
        // units.
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
    }

    protected abstract int getTabCount();

    protected abstract CharSequence getTabTitle(int index);

    /**
     * 文字大小，单位 px
     */
    public void setTextSize(int textSizePx) {
        mTextSize = textSizePx;
        // Each setter restyles tabs that already exist. Before notifyDataSetChanged there are
        // none, and the values apply when the tabs are built.
        updateTabStyles();
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
        updateTabStyles();
    }

    public void setNormalColor(int color) {
        mNormalColor = color;
        updateTabStyles();
    }

    public void setTabPadding(int left, int top, int right, int bottom) {
        mTabPaddingLeft = left;
        mTabPaddingTop = top;
        mTabPaddingRight = right;
        mTabPaddingBottom = bottom;
        updateTabStyles();
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            // Unregisters from the previous pager so one indicator never listens to two pagers.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(this);
        }
    }

    /**
     * ViewPager 的翻页事件转给它
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mOnTabReselectedListener = listener;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mOnTabSelectedListener = listener;
    }

    protected void setSelectedIndex(int index) {
        mSelectedIndex = index;
    }

    /**
     * 按当前数据重建 tab
     */
    public void notifyDataSetChanged() {
        // Each tab's click listener captures its index, so tabs are recreated rather than renamed.
        mTabLayout.removeAllViews();
        int count = getTabCount();
        for (int i = 0; i < count; i++) {
            mTabLayout.addView(createTab(i), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        updateTabStyles();
        // mSelectedIndex is not clamped. If it lies past the new count, no tab is highlighted and
        // scrollToTab finds no child to scroll to.
        scrollToTab(mSelectedIndex);
    }

    private TextView createTab(final int index) {
        TextView tab = new TextView(getContext());
        tab.setText(getTabTitle(index));
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClicked(index);
            }
        });
        return tab;
    }

    private void onTabClicked(int index) {
        // Clicking the selected tab only notifies the reselect listener; the pager is left alone.
        if (index == mSelectedIndex) {
            if (mOnTabReselectedListener != null) {
                mOnTabReselectedListener.onTabReselected(index);
            }
            return;
        }
        // A select listener returning false vetoes the switch. With no listener set, every click
        // switches.
        if (mOnTabSelectedListener != null && !mOnTabSelectedListener.onTabSelected(index)) {
            return;
        }
        onPageSelected(index);
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tab.setPadding(mTabPaddingLeft, mTabPaddingTop, mTabPaddingRight, mTabPaddingBottom);
            tab.setTextColor(i == mSelectedIndex ? mHighLightColor : mNormalColor);
        }
    }

    /**
     * 滚动 tab 行，使选中的 tab 居中（布局完成后执行）
     */
    private void scrollToTab(final int index) {
        // Posted so the tab's left and width come from a finished layout. For example, a tab at
        // left 500 with width 100 in a 400 px wide indicator scrolls to 500 - (400 - 100) / 2 =
        // 350, which puts the tab's center at 200.
        post(new Runnable() {
            @Override
            public void run() {
                View tab = mTabLayout.getChildAt(index);
                if (tab != null) {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * 选中 position：高亮 tab，ViewPager 翻到该页，并通知翻页监听。
     * ViewPager 不在该页时先翻页，由 ViewPager 的回调再进入这里通知监听（只通知一次）。
     */
    @Override
    public void onPageSelected(int position) {
        // Example: on page 0, clicking tab 2 calls setCurrentItem(2). ViewPager then calls back
        // onPageSelected(2), the current item now matches, and that second pass does the
        // highlighting and notifying.
        if (mViewPager != null && mViewPager.getAdapter() != null
                && position < mViewPager.getAdapter().getCount()
                && mViewPager.getCurrentItem() != position) {
            mViewPager.setCurrentItem(position, false);
            return;
        }
        // Also reached directly when there is no pager or adapter, the position is outside the
        // adapter's count, or the pager is already on that page.
        mSelectedIndex = position;
        updateTabStyles();
        scrollToTab(position);
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
