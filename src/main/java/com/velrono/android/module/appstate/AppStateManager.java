/*
 * Reports foreground and background switches to listeners by counting started activities. init
 * registers this singleton for lifecycle callbacks and resets its state. Listeners hear only the
 * 0-to-1 and 1-to-0 transitions of the count. The first foreground entry after init is labelled
 * LAUNCH and later ones SWITCH.
 */
package com.velrono.android.module.appstate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 前后台状态：第一个页面 onStart 时进入前台（早于 onResume），最后一个页面 onStop 时进入后台。
 */
public class AppStateManager implements Application.ActivityLifecycleCallbacks {

    private static final AppStateManager INSTANCE = new AppStateManager();

    private final List<OnAppStateChangeListener> mListeners = new ArrayList<>();
    private int mStartedCount;
    private boolean mLaunched;
    private Application mApplication;

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        // Calling init again first unregisters from the previous application, so starts are not
        // counted twice.
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
        mApplication = application;
        mStartedCount = 0;
        mLaunched = false;
        application.registerActivityLifecycleCallbacks(this);
    }

    public void addOnAppStateChangeListener(OnAppStateChangeListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnAppStateChangeListener(OnAppStateChangeListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment tests the old value, so only the start that lifts the count from 0
        // notifies. Moving between activities stays silent because the next one starts before the
        // previous one stops.
        if (mStartedCount++ == 0) {
            SwitchType type = mLaunched ? SwitchType.SWITCH : SwitchType.LAUNCH;
            mLaunched = true;
            // Iterates over a copy, so a listener may add or remove listeners during the callback.
            for (OnAppStateChangeListener listener : new ArrayList<>(mListeners)) {
                listener.onEnterForeground(activity, type);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going negative when a stop arrives without a counted
        // start, such as for an activity started before init.
        if (mStartedCount > 0 && --mStartedCount == 0) {
            for (OnAppStateChangeListener listener : new ArrayList<>(mListeners)) {
                listener.onEnterBackground(activity, SwitchType.SWITCH);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
