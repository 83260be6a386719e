/*
 * Lets an implementer record, then later report, whether a snap has already happened.
 */
package com.velrono.android.module.videofeed.main.interfaces;

public interface ISnapper {

    void setHasSnapped(boolean hasSnapped);

    boolean isHasSnapped();
}
