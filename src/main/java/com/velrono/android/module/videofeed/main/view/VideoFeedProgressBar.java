/*
 * Draws a circular progress ring: a full background circle with a foreground arc on top that
 * sweeps clockwise from the top in proportion to the progress fraction. Radius, stroke width, both
 * colors and the starting progress come from XML attributes. setProgress clamps the value to 0..1
 * and redraws. The foreground color setter lets callers animate the arc's color.
 */
package com.velrono.android.module.videofeed.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.velrono.android.lib.R;

public class VideoFeedProgressBar extends View {
    private final RectF mTempRect = new RectF();
    private final Paint mPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);

    private float mProgress;

    private int mProgressRadius;
    private int mProgressStrokeWidth;
    private int mProgressForegroundColor;
    private int mProgressBackgroundColor;

    public VideoFeedProgressBar(Context context) {
        this(context, null);
    }

    public VideoFeedProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoFeedProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VideoFeedProgressBar);
        // Defaults are progress 0, radius and stroke width 0, an opaque red foreground and an
        // opaque white background.
        mProgress = a.getFloat(R.styleable.VideoFeedProgressBar_vpb_progress, 0);
        mProgressRadius = a.getDimensionPixelSize(R.styleable.VideoFeedProgressBar_vpb_progress_radius, 0);
        mProgressStrokeWidth = a.getDimensionPixelSize(R.styleable.VideoFeedProgressBar_vpb_progress_stroke_width, 0);
        mProgressForegroundColor = a.getColor(R.styleable.VideoFeedProgressBar_vpb_progress_foreground, 0xFFFF0000);
        mProgressBackgroundColor = a.getColor(R.styleable.VideoFeedProgressBar_vpb_progress_background, 0xFFFFFFFF);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;

        // Half the stroke width is added to the radius so the inner edge of the stroke lies at
        // mProgressRadius. Example: radius 20 with stroke 4 is drawn at radius 22 and covers 20 to
        // 24 pixels from the center.
        float size = mProgressStrokeWidth / 2f;

        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        mPaint.setColor(mProgressBackgroundColor);
        mPaint.setStrokeWidth(mProgressStrokeWidth);
        canvas.drawCircle(centerX, centerY, mProgressRadius + size, mPaint);

        mTempRect.set(centerX - mProgressRadius - size, centerY - mProgressRadius - size, centerX + mProgressRadius + size, centerY + mProgressRadius + size);
        mPaint.setColor(mProgressForegroundColor);
        // The arc starts at -90 degrees, the top. The sweep is cut to whole degrees, so 0.5 sweeps
        // 180 and 0.999 sweeps 359.
        canvas.drawArc(mTempRect, -90, (int) (mProgress * 360), false, mPaint);
    }

    public void setProgress(float progress) {
        mProgress = progress;
        // Example: 1.3 becomes 1, a full circle, and -0.2 becomes 0. The value read from XML in
        // the constructor does not pass through this clamp.
        mProgress = Math.max(0, Math.min(mProgress, 1));
        invalidate();
    }

    public void setProgressForegroundColor(int color) {
        mProgressForegroundColor = color;
        invalidate();
    }

    public int getProgressForegroundColor() {
        return mProgressForegroundColor;
    }
}
