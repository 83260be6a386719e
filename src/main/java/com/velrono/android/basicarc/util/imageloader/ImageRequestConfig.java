/*
 * Chainable holder for the display options that ImageUtil reads. Each setter returns this.
 */
package com.velrono.android.basicarc.util.imageloader;

import android.support.annotation.DrawableRes;

/**
 * 图片显示参数：圆角半径（像素，超过图片短边一半时为圆形）、加载前/失败时的默认图
 */
public class ImageRequestConfig {

    /**
     * Zero, the default, means ImageUtil skips rounding.
     */
    private int mRadius;
    /**
     * Zero, the default, means no placeholder: ImageUtil clears the view instead.
     */
    @DrawableRes
    private int mDefaultImageResId;

    public ImageRequestConfig setRadius(int radius) {
        mRadius = radius;
        return this;
    }

    public int getRadius() {
        return mRadius;
    }

    public ImageRequestConfig setDefaultImageResId(@DrawableRes int defaultImageResId) {
        mDefaultImageResId = defaultImageResId;
        return this;
    }

    public int getDefaultImageResId() {
        return mDefaultImageResId;
    }
}
