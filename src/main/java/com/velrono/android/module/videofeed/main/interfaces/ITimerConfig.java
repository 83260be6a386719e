/*
 * Mutable timer state shared through getters and setters: the time used so far, a verifying flag,
 * and an integer timer count.
 */
package com.velrono.android.module.videofeed.main.interfaces;

public interface ITimerConfig {
    long getUsedTime();

    void setUsedTime(long usedTime);

    void setVerifying(boolean verifying);

    boolean isVerifying();

    void setTimerCount(int timerCount);

    int getTimerCount();
}
