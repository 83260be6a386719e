/*
 * Immutable description of a video for VideoView, built through Builder. The defaults are no Uri,
 * no looping and SCALE_TYPE_FIT_XY. build() copies the builder's current fields, so changing the
 * builder afterwards does not affect sources already built.
 */
package com.velrono.android.base.video;

import android.net.Uri;

/**
 * VideoView 播放的视频源：地址、是否循环、缩放方式
 */
public class VideoSource {
    /** 拉伸铺满 */
    public static final int SCALE_TYPE_FIT_XY = 0;
    /** 等比缩放，完整显示 */
    public static final int SCALE_TYPE_FIT_CENTER = 1;
    /** 等比缩放，铺满后居中裁剪 */
    public static final int SCALE_TYPE_CENTER_CROP = 2;

    private final Uri mUri;
    private final boolean mLooping;
    private final int mScaleType;

    private VideoSource(Builder builder) {
        mUri = builder.mUri;
        mLooping = builder.mLooping;
        mScaleType = builder.mScaleType;
    }

    public Uri getUri() {
        return mUri;
    }

    public boolean isLooping() {
        return mLooping;
    }

    public int getScaleType() {
        return mScaleType;
    }

    public static class Builder {
        private Uri mUri;
        private boolean mLooping;
        /**
         * Any value is accepted here; VideoView handles every value other than
         * SCALE_TYPE_CENTER_CROP and SCALE_TYPE_FIT_CENTER the same way as SCALE_TYPE_FIT_XY.
         */
        private int mScaleType = SCALE_TYPE_FIT_XY;

        public Builder setUri(Uri uri) {
            mUri = uri;
            return this;
        }

        public Builder setLooping(boolean looping) {
            mLooping = looping;
            return this;
        }

        public Builder setScaleType(int scaleType) {
            mScaleType = scaleType;
            return this;
        }

        public VideoSource build() {
            return new VideoSource(this);
        }
    }
}
