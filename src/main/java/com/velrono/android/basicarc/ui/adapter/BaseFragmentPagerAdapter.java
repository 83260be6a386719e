/*
 * Pager adapter that keeps one fragment per position. Each fragment is created by
 * generateFragmentItem and found again by a tag built from the container id and position.
 * ViewPager's update cycle drives the adapter: startUpdate checks the id, instantiateItem and
 * destroyItem add, attach or detach fragments in one shared transaction, and finishUpdate commits
 * it. setPrimaryItem moves the visibility hints between pages.
 */
package com.velrono.android.basicarc.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以列表数据生成 Fragment 页面的 PagerAdapter。
 * <p>
 * 列表按引用保存（不复制），调用方修改列表后 notifyDataSetChanged 即可。
 * 页面生成时保留子类给它的可见状态：子类在 generateFragmentItem 里把选中的页面设为可见，
 * 这个页面立即可见，即使 ViewPager 此时还停在第 0 页（由 tab 随后切过去）。
 * 之后每次当前页变化，旧的当前页设为不可见，新的当前页设为可见。
 */
public abstract class BaseFragmentPagerAdapter<T> extends PagerAdapter {

    private final FragmentManager mFragmentManager;

    protected List<T> mItems;

    private FragmentTransaction mCurTransaction;

    private Fragment mCurrentPrimaryItem;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<T> items) {
        mFragmentManager = fm;
        mItems = items;
    }

    /**
     * 生成 position 处的页面
     */
    protected abstract Fragment generateFragmentItem(int position);

    public Fragment getItem(int position) {
        return generateFragmentItem(position);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            // The id is part of every fragment tag and is the container the fragments are added
            // to, so it must be set before paging starts.
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        String name = makeFragmentName(container.getId(), position);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        // A fragment already added under this tag is reattached. generateFragmentItem therefore
        // runs only for positions the FragmentManager does not hold yet, even after
        // notifyDataSetChanged.
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            mCurTransaction.add(container.getId(), fragment, name);
        }
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Detaching instead of removing keeps the fragment and its tag in the FragmentManager, so
        // instantiateItem can reattach it later.
        mCurTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment == mCurrentPrimaryItem) {
            return;
        }
        // 第一个当前页只是 ViewPager 的起始页（0），可见与否由子类决定
        if (mCurrentPrimaryItem != null) {
            // For example, starting on page 0 only records that page. Moving to page 1 then hides
            // page 0 and shows page 1, and moving back reverses that.
            mCurrentPrimaryItem.setMenuVisibility(false);
            mCurrentPrimaryItem.setUserVisibleHint(false);
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
        }
        mCurrentPrimaryItem = fragment;
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (mCurTransaction != null) {
            // Commits synchronously so each fragment's view exists when ViewPager next calls
            // isViewFromObject. Allowing state loss avoids an exception after the host's state has
            // been saved.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment) object).getView() == view;
    }

    private static String makeFragmentName(int viewId, int position) {
        return "android:switcher:" + viewId + ":" + position;
    }
}
