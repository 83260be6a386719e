/*
 * Base fragment that records page properties and tracks whether the page is visible to the user.
 * It also fans its lifecycle out to registered FragmentLifecyclePresenter objects. onCreate
 * resolves the host listener, fills pageProperty, then hands presenters the saved state or,
 * failing that, the arguments. onResume, onPause, onStop and onDestroy follow, and onDestroy drops
 * every presenter. runAfterFragmentVisible is the hook for work that needs the page to be both
 * resumed and visible.
 */
package com.velrono.android.basicarc.ui.activity.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.velrono.android.base.interfaces.IFragmentLifeObservable;
import com.velrono.android.basicarc.model.bean.PageProperty;
import com.velrono.android.basicarc.present.FragmentLifecyclePresenter;
import com.velrono.android.basicarc.util.statusbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment 基类：页面属性、可见状态，并把生命周期分发给注册的 Presenter
 */
public class BaseFragment extends Fragment implements IFragmentLifeObservable {

    protected PageProperty pageProperty = new PageProperty();

    /**
     * 对用户可见（setUserVisibleHint / onHiddenChanged）
     */
    protected boolean isVisible;

    protected ImmersionBar mImmersionBar;

    protected IFragmentListener mIFragmentListener;

    private final List<FragmentLifecyclePresenter> mLifecyclePresenters = new ArrayList<>();

    @Override
    public void registerLifecyclePresenter(FragmentLifecyclePresenter presenter) {
        // Duplicates are judged by equals, so registering the same presenter twice still gives one
        // callback per event. A presenter registered after onCreate never receives onCreate.
        if (!mLifecyclePresenters.contains(presenter)) {
            mLifecyclePresenters.add(presenter);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A parent fragment implementing the interface wins over the activity. If neither
        // implements it, the field stays null.
        if (getParentFragment() instanceof IFragmentListener) {
            mIFragmentListener = (IFragmentListener) getParentFragment();
        } else if (getActivity() instanceof IFragmentListener) {
            mIFragmentListener = (IFragmentListener) getActivity();
        }
        // Runs before the presenters so they see the page name and last uuid already set.
        initProperty();
        // Presenter 读到的与子类读到的是同一个 Bundle：保存的状态，否则为参数
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        // Iterates over a copy, so a presenter can register another presenter during the callback
        // without a ConcurrentModificationException.
        for (FragmentLifecyclePresenter presenter : new ArrayList<>(mLifecyclePresenters)) {
            presenter.onCreate(state);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
    }

    /**
     * 填写页面属性，子类覆盖
     */
    protected void initProperty() {
        if (getActivity() instanceof BaseSherlockActivity) {
            // Takes the hosting activity's uuid as lastUuid. Other hosts leave lastUuid unset.
            pageProperty.setLastUuid(((BaseSherlockActivity) getActivity()).pageProperty.getUuid());
        }
        pageProperty.setPageName(getClass().getSimpleName());
    }

    protected void initImmersionBar() {
    }

    protected boolean isImmersionBarEnabled() {
        return false;
    }

    /**
     * 页面对用户可见且已恢复时调用
     */
    public void runAfterFragmentVisible() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible starts false, so onResume only triggers runAfterFragmentVisible once this
        // method or onHiddenChanged has reported the page visible.
        isVisible = isVisibleToUser;
        // If the hint arrives before the fragment is resumed, the call is deferred to onResume,
        // which checks isVisible.
        if (isVisibleToUser && isResumed()) {
            runAfterFragmentVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the page does not call runAfterFragmentVisible itself; only the next onResume or
        // setUserVisibleHint(true) does.
        isVisible = !hidden;
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        for (FragmentLifecyclePresenter presenter : new ArrayList<>(mLifecyclePresenters)) {
            presenter.onResume();
        }
        if (isVisible) {
            runAfterFragmentVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (FragmentLifecyclePresenter presenter : new ArrayList<>(mLifecyclePresenters)) {
            presenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (FragmentLifecyclePresenter presenter : new ArrayList<>(mLifecyclePresenters)) {
            presenter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (FragmentLifecyclePresenter presenter : new ArrayList<>(mLifecyclePresenters)) {
            presenter.onDestroy();
        }
        // After this no presenter remains, so a reused instance must register its presenters
        // again.
        mLifecyclePresenters.clear();
    }

    /**
     * 子页面向宿主（父 Fragment 或 Activity）通报事件的接口
     */
    public interface IFragmentListener {
    }
}
