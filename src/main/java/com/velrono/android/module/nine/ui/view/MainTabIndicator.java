/*
 * Tab strip fed by a list of CatsItemBean. The tab count is the list size, and each tab shows its
 * category's title.
 */
package com.velrono.android.module.nine.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.velrono.android.basicarc.ui.view.customPagerIndicator.BaseFlexibleTabIndicator;
import com.velrono.android.module.main.brick.bean.CatsItemBean;

import java.util.List;

/**
 * 资讯分类 tab：每个分类的标题一个 tab
 */
public class MainTabIndicator extends BaseFlexibleTabIndicator {

    /**
     * Held by reference, not copied. A null list means zero tabs.
     */
    private List<CatsItemBean> mCategories;

    public MainTabIndicator(Context context) {
        super(context);
    }

    public MainTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 列表按引用保存，之后列表变化时调用 notifyDataSetChanged 重建 tab
     */
    public void updateData(List<CatsItemBean> categories) {
        mCategories = categories;
        notifyDataSetChanged();
    }

    /**
     * 同 updateData(List)，并高亮 selectedIndex（翻页由 onPageSelected 完成）
     */
    public void updateData(List<CatsItemBean> categories, int selectedIndex) {
        // The selection is set before the list is swapped and the tabs are rebuilt.
        setSelectedIndex(selectedIndex);
        updateData(categories);
    }

    @Override
    protected int getTabCount() {
        return mCategories == null ? 0 : mCategories.size();
    }

    @Override
    protected CharSequence getTabTitle(int index) {
        // The index must lie within the list. A null entry shows an empty title, and a null title
        // is returned as is.
        CatsItemBean category = mCategories.get(index);
        return category == null ? "" : category.getTitle();
    }
}
