/*
 * Draws a circular progress indicator with one reused Paint: a filled inner disc, a full
 * background ring, an optional band out to the view's bounds, and a foreground arc whose sweep
 * follows the progress. The constructor reads the sizes, colors and initial progress from XML
 * attributes, and the setters call invalidate so that onDraw repaints with the new values.
 */
package com.velrono.android.module.news.detail.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.velrono.android.lib.R;

public class CircularProgressBar extends View {

    private final RectF mTempRect = new RectF();
    private final Paint mPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
    private float mProgress;
    private int mProgressStrokeWidth;
    private int mProgressRadius;
    private int mProgressForegroundColor;
    private int mProgressBackgroundColor;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Progress, radius and stroke width fall back to 0, and the colors fall back to fixed
        // values. Progress read from XML is not clamped, unlike in setProgress. The TypedArray is
        // recycled once every value has been copied into a field.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar);
        mProgress = a.getFloat(R.styleable.CircularProgressBar_cpb_progress, 0f);
        mProgressRadius = a
                .getDimensionPixelSize(R.styleable.CircularProgressBar_cpb_progress_radius, 0);
        mProgressStrokeWidth = a.getDimensionPixelSize(
                R.styleable.CircularProgressBar_cpb_progress_stroke_width, 0);
        mProgressForegroundColor = a
                .getColor(R.styleable.CircularProgressBar_cpb_progress_foreground, 0xffff0000);
        mProgressBackgroundColor = a
                .getColor(R.styleable.CircularProgressBar_cpb_progress_background, 0xffffffff);
        a.recycle();

        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float outRadius = Math.min(getWidth(), getHeight()) / 2f;

        // With radius 20 and stroke 6, ringWidth is 3, smallRadius is 14 and bigRadius is 17, so
        // the stroke spans 14 to 20 and the ring's outer edge lands on mProgressRadius. The int
        // cast truncates odd widths: stroke 5 gives ringWidth 2, and the ring then spans 14.5 to
        // 19.5.
        float ringWidth = (int) (mProgressStrokeWidth / 2f);
        //小圆的半径
        float smallRadius = mProgressRadius - mProgressStrokeWidth;
        //圆环中心线对应的半径
        float bigRadius = ringWidth + smallRadius;

        //小圆
        mPaint.setColor(0xffffffff);
        // mPaint is shared, so each step resets its style, color and width. The draws stack in
        // order, so the arc drawn last sits on top of the background ring.
        mPaint.setStrokeWidth(mProgressStrokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, smallRadius, mPaint);

        //进度条背景环
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mProgressBackgroundColor);
        mPaint.setStrokeWidth(mProgressStrokeWidth);
        canvas.drawCircle(centerX, centerY, bigRadius, mPaint);

        //白色环形填充
        if (outRadius > mProgressRadius) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setColor(0xffffffff);

            // whiteCircleBigRaduis is the ring's outer edge, and the band is centered halfway to
            // outRadius, minus one pixel. With edge 20 in a 60x50 view (outRadius 25), the band is
            // 5 wide at radius 21.5 and covers 19 to 24.
            float whiteCircleBigRaduis = bigRadius + mProgressStrokeWidth / 2f;
            mPaint.setStrokeWidth(outRadius - whiteCircleBigRaduis);
            canvas.drawCircle(centerX, centerY,
                    whiteCircleBigRaduis + (outRadius - whiteCircleBigRaduis) / 2f - 1,
                    mPaint);
        }

        //进度条
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mProgressStrokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(mProgressForegroundColor);
        mTempRect.set(centerX - bigRadius, centerY - bigRadius, centerX + bigRadius,
                centerY + bigRadius);
        // The arc starts at -90 degrees, the top, and sweeps clockwise. Progress 0.25 gives 90
        // degrees, and the int cast drops fractional degrees.
        canvas.drawArc(mTempRect, -90, (int)(mProgress * 360), false, mPaint);
    }

    /**
     * Set the progress to a specific value,
     * the bar will be set instantly to that value
     *
     * @param progress the new progress, clamped between 0 and 1
     */
    public void setProgress(final float progress) {
        mProgress = progress;
        // The value is clamped into 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
        mProgress = Math.max(0f, Math.min(mProgress, 1f));
        invalidate();
    }

    public void setProgressForegroundColor(int progressForegroundColor) {
        mProgressForegroundColor = progressForegroundColor;
        invalidate();
    }

    public int getProgressForegroundColor() {
        return mProgressForegroundColor;
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgressBackgroundColor(int color) {
        this.mProgressBackgroundColor = color;
        invalidate();
    }
}
