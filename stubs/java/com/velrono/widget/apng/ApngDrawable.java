/*
 * Stand-in for the maker's APNG widget library, com.velrono.widget.apng (not served by any registry).
 * Written from the app's callers: shows the PNG's (first) image and reports the end of its animation
 * a fixed time after it starts; it does not decode APNG frames.
 */
package com.velrono.widget.apng;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

/**
 * 显示 PNG 图片；显示出来（可见或首次绘制）时自动开始，播放一次，ANIM_DURATION 后回调播放结束。
 */
public class ApngDrawable extends Drawable implements Animatable {
    /** 一次动画的时长 */
    public static final long ANIM_DURATION = 1000;

    private final Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mRunning;
    private boolean mFinished;
    private OnPlayCompleteListener mOnPlayCompleteListener;

    private final Runnable mEndRunnable = new Runnable() {
        @Override
        public void run() {
            mRunning = false;
            mFinished = true;
            if (mOnPlayCompleteListener != null) {
                mOnPlayCompleteListener.onPlayComplete();
            }
        }
    };

    /**
     * @throws IllegalArgumentException 数据不是可解码的图片
     */
    public ApngDrawable(byte[] data) {
        mBitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (mBitmap == null) {
            throw new IllegalArgumentException("not a png image");
        }
    }

    public void setOnPlayCompleteListener(OnPlayCompleteListener listener) {
        mOnPlayCompleteListener = listener;
    }

    @Override
    public void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mFinished = false;
        mHandler.postDelayed(mEndRunnable, ANIM_DURATION);
    }

    @Override
    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mEndRunnable);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        // 显示时开始（播完不再自动重播），隐藏时停下，再显示时重新计时
        if (visible) {
            if (!mRunning && !mFinished) {
                start();
            }
        } else {
            stop();
        }
        return changed;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mRunning && !mFinished && isVisible()) {
            start();
        }
        canvas.drawBitmap(mBitmap, null, getBounds(), mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public interface OnPlayCompleteListener {
        void onPlayComplete();
    }
}
