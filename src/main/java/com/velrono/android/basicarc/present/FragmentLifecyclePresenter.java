/*
 * Base presenter that registers itself with its IFragmentLifeObservable host on construction;
 * every callback is an empty default, so subclasses override only the ones they need.
 */
package com.velrono.android.basicarc.present;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.velrono.android.base.interfaces.IFragmentLifeObservable;

/**
 * 跟随 Fragment 生命周期的 Presenter，构造时向宿主注册
 */
public abstract class FragmentLifecyclePresenter {

    public FragmentLifecyclePresenter(IFragmentLifeObservable observable) {
        // A null host is accepted, and the presenter is then simply not registered anywhere.
        if (observable != null) {
            observable.registerLifecyclePresenter(this);
        }
    }

    /**
     * @param savedInstanceState 保存的状态，没有时为 Fragment 的参数
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
