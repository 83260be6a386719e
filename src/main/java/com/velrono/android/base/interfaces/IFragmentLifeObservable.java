/*
 * Contract for hosts that accept a FragmentLifecyclePresenter to receive their fragment's
 * lifecycle events.
 */
package com.velrono.android.base.interfaces;

import com.velrono.android.basicarc.present.FragmentLifecyclePresenter;

/**
 * 把 Fragment 的生命周期分发给注册的 Presenter
 */
public interface IFragmentLifeObservable {

    void registerLifecyclePresenter(FragmentLifecyclePresenter presenter);
}
