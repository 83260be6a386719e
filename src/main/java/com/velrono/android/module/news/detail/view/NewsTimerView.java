/*
 * Runs alpha animations on child views found by id after inflation: a coin, a "+N" overlay, a
 * count label and a CircularProgressBar. An award fades the coin out and the overlay in, then
 * swaps them back, optionally fading the progress arc's color at the same time. A failure can fade
 * the arc alone. mAnimator holds the single running animation, and each play method, reset and
 * detaching from the window cancel it first. The layout must contain these children, because
 * reset, getProgress and setProgressBgColor use them without null checks.
 */
package com.velrono.android.module.news.detail.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.util.ColorUtils;
import com.velrono.android.lib.R;

public class NewsTimerView extends FrameLayout {
    private CircularProgressBar mProgressBar;
    private View mCoinView;
    private TextView mCoinCountTextView;
    private View mAddedCoinView;

    private static final long ANIM_DURATION = 300L;
    private Animator mAnimator;

    public NewsTimerView(@NonNull Context context) {
        this(context, null);
    }

    public NewsTimerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mProgressBar = findViewById(R.id.circularProgressBar);
        mCoinView = findViewById(R.id.bigCoin);
        mAddedCoinView = findViewById(R.id.addedCoin);
        mCoinCountTextView = findViewById(R.id.coinTextView);
        // The overlay starts invisible, so only the coin shows until an award fades the overlay
        // in.
        mAddedCoinView.setAlpha(0f);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    /**
     * cancel leaves the animated properties at their current values. A cut-short animation can
     * therefore leave the coin or overlay partly faded until reset restores them.
     */
    private void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /**
     * When resetProgress is false, this only stops the current animation.
     */
    public void playCoinsAddedFailedAnimation(boolean resetProgress) {
        stopAnimation();
        if (resetProgress) {
            mAnimator = createProgressBarFadeOutAnimator();
            mAnimator.start();
        }
    }

    /**
     * On each frame, the animated value (1 down to 0 over 300 ms) and a fixed base color go to
     * ColorUtils.getColorWithAlpha. The result becomes the arc's foreground color, and reset later
     * restores the same base color.
     */
    private Animator createProgressBarFadeOutAnimator() {
        ValueAnimator anim = ValueAnimator.ofFloat(1f, 0f);
        anim.setDuration(ANIM_DURATION);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float alpha = (Float) animation.getAnimatedValue();
                if (mProgressBar != null) {
                    int originColor = 0xFFFF3534;
                    int color = ColorUtils.getColorWithAlpha(alpha, originColor);
                    mProgressBar.setProgressForegroundColor(color);
                }
            }
        });
        return anim;
    }

    private Animator createCoinFadeOutAnimator() {
        return ObjectAnimator.ofFloat(mCoinView, ALPHA, 1f, 0f).setDuration(ANIM_DURATION);
    }

    private Animator createCoinFadeInAnimator() {
        return ObjectAnimator.ofFloat(mCoinView, ALPHA, 0f, 1f).setDuration(ANIM_DURATION);
    }

    private Animator createCoinPlusFadeInAnimator() {
        return ObjectAnimator.ofFloat(mAddedCoinView, ALPHA, 0f, 1f).setDuration(ANIM_DURATION);
    }

    private Animator createCoinPlusFadeOutAnimator() {
        return ObjectAnimator.ofFloat(mAddedCoinView, ALPHA, 1f, 0f).setDuration(ANIM_DURATION);
    }

    public void playCoinsAddedAnimation(int addedCoins, boolean resetProgress) {
        if (mCoinCountTextView != null) {
            mCoinCountTextView.setText(String.valueOf(addedCoins));
        }
        stopAnimation();
        AnimatorSet set = new AnimatorSet();
        // With 300 ms steps, the coin fades out from 0 to 300 ms and the overlay fades in from 300
        // to 600 ms. The restore set then begins at 900 ms, after its own start delay.
        set.playSequentially(createCoinFadeOutAnimator(), createCoinPlusFadeInAnimator(),
                createRestoreAnimation(resetProgress));
        set.start();
        mAnimator = set;
    }

    private Animator createRestoreAnimation(boolean resetProgress) {
        Animator plusOut = createCoinPlusFadeOutAnimator();
        Animator coinIn = createCoinFadeInAnimator();
        // Together with the set's delay, this makes the overlay fade out from 900 to 1200 ms and
        // the coin return from 1200 to 1500 ms.
        coinIn.setStartDelay(ANIM_DURATION);

        AnimatorSet set = new AnimatorSet();
        if (resetProgress) {
            set.playTogether(plusOut, coinIn, createProgressBarFadeOutAnimator());
        } else {
            set.playTogether(plusOut, coinIn);
        }

        set.setStartDelay(ANIM_DURATION);
        return set;
    }

    public void setProgress(float progress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
    }

    public void reset() {
        stopAnimation();
        mAddedCoinView.setAlpha(0f);
        mCoinView.setAlpha(1f);
        Log.e("dev_user", "test progressbar setColor");
        mProgressBar.setProgressForegroundColor(0xFFFF3534);
        setProgress(0f);
    }

    public float getProgress() {
        return mProgressBar.getProgress();
    }

    public void setProgressBgColor(int color) {
        mProgressBar.setProgressBackgroundColor(color);
    }

}
