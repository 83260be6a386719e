/*
 * Reports a progress value as a single float to whoever asks.
 */
package com.velrono.android.module.news.main.interfaces;

public interface IPlayProgress {

    float getProgress();

}
