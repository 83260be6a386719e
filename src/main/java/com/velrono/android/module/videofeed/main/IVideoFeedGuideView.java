/*
 * Lifecycle hooks an activity drives for a feed guide view, plus a shown-yet query.
 */
package com.velrono.android.module.videofeed.main;

import android.app.Activity;
import android.support.annotation.NonNull;

public interface IVideoFeedGuideView {
    void onCreate(@NonNull Activity activity);

    void onWindowFocused(@NonNull Activity activity);

    boolean haveShown();

    void onDestroy();
}
