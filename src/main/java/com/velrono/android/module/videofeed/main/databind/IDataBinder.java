/*
 * Declares the single bind step that fills a holder of type T with an item of type K and reports
 * playback through the listener.
 */
package com.velrono.android.module.videofeed.main.databind;

import android.content.Context;
import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velrono.android.module.videofeed.main.interfaces.VideoPlayStateListener;

public interface IDataBinder<T extends BaseViewHolder, K> {
    void bindData(Context context, T holder,  K item, @NonNull VideoPlayStateListener playStateListener);
}
