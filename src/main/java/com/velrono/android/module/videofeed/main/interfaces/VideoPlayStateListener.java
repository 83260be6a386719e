/*
 * Callbacks reporting playback progress for one video bean: start, prepared, and play error.
 */
package com.velrono.android.module.videofeed.main.interfaces;

import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoBean;

public interface VideoPlayStateListener {
    void startPlay(IVideoBean video);

    void onPrepared(IVideoBean video);

    void onPlayError(IVideoBean video);
}
