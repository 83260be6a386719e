/*
 * Shows a coin icon inside a circular progress bar and plays alpha animations when coins are added
 * or adding them fails. Only one animation is kept at a time: both play methods and reset cancel
 * the animator held in mAnimator first, and detaching from the window cancels it too. The child
 * views are looked up by id after inflation, so the view must be inflated from a layout that
 * contains them. setProgress passes only the fraction to the bar; the owned coin counts it
 * receives are not shown.
 */
package com.velrono.android.module.videofeed.main.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.util.ColorUtils;
import com.velrono.android.lib.R;
import com.velrono.android.module.news.detail.view.CircularProgressBar;
import com.velrono.android.module.videofeed.main.ITimerView;

public class VideoFeedTimerView extends FrameLayout implements ITimerView {
    private CircularProgressBar mProgressBar;
    private View mCoinView;
    private View mAddedCoinView;
    private TextView mCoinCountTextView;

    /**
     * Each fade step lasts 300 ms, and the delays in the restore step are the same length.
     */
    private static final long ANIM_DURATION = 300;

    private Animator mAnimator;

    public VideoFeedTimerView(@NonNull Context context) {
        this(context, null);
    }

    public VideoFeedTimerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mProgressBar = findViewById(R.id.circularProgressBar);
        mCoinView = findViewById(R.id.bigCoin);
        mAddedCoinView = findViewById(R.id.addedCoin);
        mCoinCountTextView = findViewById(R.id.coinTextView);
        // The plus-coin view starts invisible and only appears during the coins-added animation.
        mAddedCoinView.setAlpha(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    public void playCoinsAddedFailedAnimation() {
        stopAnimation();
        // On failure only the bar's foreground color fades to transparent; the coin icon is left
        // as it is.
        mAnimator = createProgressBarFadeOutAnimator();
        mAnimator.start();
    }

    private Animator createProgressBarFadeOutAnimator() {
        // The animated fraction runs from 1 to 0 and is combined with the fixed red base color on
        // every frame; reset later restores that same base color.
        final ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1, 0);
        alphaAnimator.setDuration(ANIM_DURATION);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final Float value = (Float) animation.getAnimatedValue();
                if (mProgressBar != null) {
                    final int cacheColor = ColorUtils.getColorWithAlpha(value, 0xFFFF3534);
                    mProgressBar.setProgressForegroundColor(cacheColor);
                }
            }
        });
        return alphaAnimator;
    }

    private Animator createCoinFadeOutAnimator() {
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mCoinView, View.ALPHA, 1, 0);
        alphaAnimator.setDuration(ANIM_DURATION);
        return alphaAnimator;
    }

    private Animator createCoinFadeInAnimator() {
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mCoinView, View.ALPHA, 0, 1);
        alphaAnimator.setDuration(ANIM_DURATION);
        return alphaAnimator;
    }

    private Animator createCoinPlusFadeInAnimator() {
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mAddedCoinView, View.ALPHA, 0, 1);
        alphaAnimator.setDuration(ANIM_DURATION);
        return alphaAnimator;
    }

    private Animator createCoinPlusFadeOutAnimator() {
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mAddedCoinView, View.ALPHA, 1, 0);
        alphaAnimator.setDuration(ANIM_DURATION);
        return alphaAnimator;
    }

    @Override
    public void playCoinsAddedAnimation(int addedCoins, int ownedCount, boolean showOwnedCount, boolean showUpIcon) {
        if (mCoinCountTextView != null) {
            // The text shows the amount just added, not the total owned.
            mCoinCountTextView.setText(String.valueOf(addedCoins));
        }

        stopAnimation();

        AnimatorSet animatorSet = new AnimatorSet();
        // Timeline at 300 ms per step: the coin fades out over 0 to 300, the plus view fades in
        // over 300 to 600, and the restore set starts at 900 after its own delay and ends at 1500.
        animatorSet.playSequentially(createCoinFadeOutAnimator(), createCoinPlusFadeInAnimator(),
                createRestoreAnimation());
        animatorSet.start();
        // Stored so that stopAnimation, reset or detaching can cancel the whole sequence.
        mAnimator = animatorSet;

    }

    private Animator createRestoreAnimation() {
        final Animator plusFadeOut = createCoinPlusFadeOutAnimator();
        final Animator coinFadeIn = createCoinFadeInAnimator();
        final Animator progressBarFadeOut = createProgressBarFadeOutAnimator();
        // The coin fades back in only after the plus view has faded out, so the two do not
        // overlap.
        coinFadeIn.setStartDelay(ANIM_DURATION);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(plusFadeOut, progressBarFadeOut, coinFadeIn);
        animatorSet.setStartDelay(ANIM_DURATION);
        return animatorSet;
    }

    @Override
    public void setProgress(float progress, int ownedCoinCount) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
    }

    @Override
    public void reset(int ownedCoinCount) {
        stopAnimation();
        // Puts back everything the animations change: plus view hidden, coin visible, bar color
        // opaque red again and progress at zero.
        mAddedCoinView.setAlpha(0);
        mCoinView.setAlpha(1);
        mProgressBar.setProgressForegroundColor(0xFFFF3534);
        setProgress(0, 0);
    }

    @Override
    public void onNextRoundStart() {

    }

    @Override
    public void showFinishedTimer() {

    }

    @Override
    public void showVerifying(int ownedCoinCount) {

    }
}
