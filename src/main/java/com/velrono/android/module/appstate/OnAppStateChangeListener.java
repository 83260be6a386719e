/*
 * Callback pair for the app entering the foreground or the background, given the activity and a
 * SwitchType.
 */
package com.velrono.android.module.appstate;

import android.app.Activity;

public interface OnAppStateChangeListener {

    void onEnterForeground(Activity activity, SwitchType switchType);

    void onEnterBackground(Activity activity, SwitchType switchType);
}
