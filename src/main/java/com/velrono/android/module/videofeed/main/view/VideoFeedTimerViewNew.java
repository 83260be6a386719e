/*
 * Shows a circular progress bar and a coin tip that switches between a single image and a layout
 * of an icon with two text lines. setProgress moves the bar and sets the tip from the owned coin
 * count. playCoinsAddedAnimation loads an APNG from assets, shows "+ N" fading in, and on
 * completion may update the tip. mAnimPlaying is shared state: it blocks new coin animations and
 * tip updates until the drawable's completion callback or reset clears it. The child views are
 * found in onFinishInflate, so the layout must provide those ids.
 */
package com.velrono.android.module.videofeed.main.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.util.IOUtils;
import com.velrono.android.lib.R;
import com.velrono.android.module.videofeed.main.ITimerView;
import com.velrono.widget.apng.ApngDrawable;

import java.io.InputStream;

public class VideoFeedTimerViewNew extends FrameLayout implements ITimerView {
    private ImageView mImageTip;
    private View mLayoutTip;
    private ImageView mLayoutTipImageView;
    private TextView mLayoutTipTopTextView;
    private TextView mLayoutTipBottomTextView;
    private VideoFeedProgressBar mProgressBar;

    /**
     * The running fade-in of the "+ N" text, kept so stopAnimation can cancel it before a new one
     * starts, on reset and on detach.
     */
    private Animator mAnimator;

    /**
     * True from the start of a coin animation until its completion callback or reset; while set,
     * setProgress moves only the bar.
     */
    private boolean mAnimPlaying;

    /**
     * Fade-in length in milliseconds for the top text.
     */
    private static final long ANIM_DURATION = 300;

    public VideoFeedTimerViewNew(@NonNull Context context) {
        super(context);
    }

    public VideoFeedTimerViewNew(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoFeedTimerViewNew(@NonNull Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only mProgressBar is null-checked later; the other views are used directly, so their ids
        // are required.
        mProgressBar = findViewById(R.id.circularProgressBar);
        mImageTip = findViewById(R.id.image_tip);
        mLayoutTip = findViewById(R.id.layout_tip);
        mLayoutTipImageView = findViewById(R.id.layout_tip_image);
        mLayoutTipTopTextView = findViewById(R.id.layout_tip_top_text);
        mLayoutTipBottomTextView = findViewById(R.id.layout_tip_bottom_text);
    }

    @Override
    protected void detachViewFromParent(View child) {
        super.detachViewFromParent(child);
        stopAnimation();
    }

    @Override
    public void playCoinsAddedAnimation(final int addedCoins, final int ownedCount, final boolean
            showOwnedCount, final boolean showUpIcon) {
        // A call made while an animation runs is dropped, not queued.
        if (mAnimPlaying)
            return;

        // The APNG is decoded from assets on every call; if loading fails, nothing changes and the
        // flag stays false.
        final ApngDrawable apngDrawable = getAnimDrawable();
        if (apngDrawable == null)
            return;

        // Set before the tip is switched so that setProgress calls during playback leave the tip
        // alone.
        mAnimPlaying = true;
        mLayoutTip.setVisibility(VISIBLE);
        mImageTip.setVisibility(GONE);
        mLayoutTipImageView.setImageDrawable(apngDrawable);

        // post runs the completion work on the view's message queue. With showOwnedCount, the bar
        // goes to 0 and the tip shows the up icon when showUpIcon is true, otherwise ownedCount.
        apngDrawable.setOnPlayCompleteListener(() -> post(() -> {
            mAnimPlaying = false;
            if (showOwnedCount) {
                if (mProgressBar != null) {
                    mProgressBar.setProgress(0.f);
                }

                if (showUpIcon) {
                    Drawable imageTipDrawable =
                            VelronoApplication.instance.getResources()
                                    .getDrawable(R.drawable.icon_video_feed_up);
                    setImageTip(imageTipDrawable);
                } else {
                    setLayoutTip(String.valueOf(ownedCount));
                }
            }
        }));

        // For addedCoins 5 the top line reads "+ 5" and the bottom line is hidden.
        mLayoutTipBottomTextView.setVisibility(View.GONE);
        mLayoutTipTopTextView.setVisibility(View.VISIBLE);
        mLayoutTipTopTextView.setText("+ " + addedCoins);
        // Any earlier fade is cancelled before mAnimator is replaced, so only one animator drives
        // the text alpha.
        stopAnimation();
        mAnimator = createCoinFadeInAnimator();
        mAnimator.start();
    }

    @Override
    public void playCoinsAddedFailedAnimation() {

    }

    @Override
    public void setProgress(final float progress, final int ownedCoinCount) {
        // The bar updates even during a coin animation; only the tip is held back.
        if(mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }

        if (mAnimPlaying)
            return;

        // Zero or negative ownedCoinCount shows the in-profit icon instead of a count.
        if (ownedCoinCount <= 0) {
            Drawable imageTipDrawable = VelronoApplication.instance.getResources()
                    .getDrawable(R.drawable.icon_video_feed_in_profit);
            setImageTip(imageTipDrawable);
        } else {
            setLayoutTip(String.valueOf(ownedCoinCount));
        }
    }

    /**
     * Shows the standalone image and hides the layout tip.
     */
    private void setImageTip(Drawable drawable) {
        mImageTip.setVisibility(View.VISIBLE);
        mLayoutTip.setVisibility(View.GONE);
        mImageTip.setImageDrawable(drawable);
    }

    /**
     * The bottom text carries the owned coin count; the top text is kept for the "+ N" coin label.
     */
    private void setLayoutTip(String tip) {
        mLayoutTip.setVisibility(VISIBLE);
        mImageTip.setVisibility(GONE);
        mLayoutTipTopTextView.setVisibility(View.GONE);
        mLayoutTipBottomTextView.setVisibility(View.VISIBLE);
        mLayoutTipBottomTextView.setText(tip);
        // Replaces the APNG with the static owned icon.
        mLayoutTipImageView.setImageDrawable(VelronoApplication.instance.getResources()
                .getDrawable(R.drawable.icon_video_feed_owned));
    }

    private Animator createCoinFadeInAnimator() {
        // Animates alpha from 0 to 1 over ANIM_DURATION; the caller starts it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mLayoutTipTopTextView, ALPHA, 0, 1);
        animator.setDuration(ANIM_DURATION);

        return animator;
    }

    private void stopAnimation() {
        if(mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /**
     * Reads the whole asset into a byte array and builds the drawable from it; any exception is
     * printed and null is returned, and the stream is closed in finally either way.
     */
    private ApngDrawable getAnimDrawable() {
        AssetManager assets = getContext().getAssets();
        InputStream in = null;
        ApngDrawable apngDrawable = null;
        try {
            in = assets.open("icon_video_feed_anim.png");
            byte[] data = IOUtils.toByteArray(in);
            apngDrawable = new ApngDrawable(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(in);
        }

        return apngDrawable;
    }

    @Override
    public void reset(int ownedCoinCount) {
        // The flag is cleared before setProgress so the tip update is not skipped, and the APNG is
        // removed from the layout image.
        stopAnimation();
        mAnimPlaying = false;
        mLayoutTipImageView.setImageDrawable(null);
        setProgress(0.f, ownedCoinCount);
    }

    @Override
    public void onNextRoundStart() {
        // A count of 0 empties the bar and shows the in-profit icon.
        setProgress(0.f, 0);
    }

    @Override
    public void showFinishedTimer() {
        // Shows the up icon without touching the bar or the animation flag.
        Drawable imageTipDrawable = VelronoApplication.instance.getResources()
                .getDrawable(R.drawable.icon_video_feed_up);
        setImageTip(imageTipDrawable);
    }

    @Override
    public void showVerifying(final int ownedCoinCount) {
        // Fills the bar and shows the count tip unless a coin animation is running.
        setProgress(1.f, ownedCoinCount);
    }
}
