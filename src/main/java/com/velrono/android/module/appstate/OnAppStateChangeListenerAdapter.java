/*
 * No-op implementation of OnAppStateChangeListener, so a subclass overrides only the transition it
 * needs.
 */
package com.velrono.android.module.appstate;

import android.app.Activity;

public class OnAppStateChangeListenerAdapter implements OnAppStateChangeListener {

    @Override
    public void onEnterForeground(Activity activity, SwitchType switchType) {
    }

    @Override
    public void onEnterBackground(Activity activity, SwitchType switchType) {
    }
}
