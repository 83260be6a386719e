/*
 * Shows a progress bar plus a tip area that holds either a single image or a layout of an image
 * with top and bottom text. setImageTip and setLayoutTip each make one of these visible and the
 * other gone. setProgress updates the bar and picks the tip from the owned coin count, while
 * playCoinsAddedAnimation shows an APNG from assets with a fading "+ N" label. While mAnimPlaying
 * is true, new plays are ignored and setProgress leaves the tip alone; the APNG completion
 * callback or reset clears the flag.
 */
package com.velrono.android.module.news.detail.view;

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
import com.velrono.android.module.videofeed.main.view.VideoFeedProgressBar;
import com.velrono.widget.apng.ApngDrawable;

import java.io.InputStream;

public class VideoFeedTimerView extends FrameLayout implements ITimerView {
    private VideoFeedProgressBar mProgressBar;

    private static final long ANIM_DURATION = 300L;

    private Animator mAnimator;
    /**
     * Set when an APNG play starts. Cleared on the UI thread when the play completes, or in reset.
     */
    private boolean mAnimPlaying;

    private ImageView mImageTip;
    private View mLayoutTip;
    private ImageView mLayoutTipImageView;
    private TextView mLayoutTipTopTextView;
    private TextView mLayoutTipBottomTextView;

    public VideoFeedTimerView(@NonNull Context context) {
        super(context);
    }

    public VideoFeedTimerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoFeedTimerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mProgressBar = findViewById(R.id.circularProgressBar);
        mImageTip = findViewById(R.id.image_tip);

        mLayoutTip = findViewById(R.id.layout_tip);
        mLayoutTipImageView = findViewById(R.id.layout_tip_image);
        mLayoutTipTopTextView = findViewById(R.id.layout_tip_top_text);
        mLayoutTipBottomTextView = findViewById(R.id.layout_tip_bottom_text);
    }

    /**
     * Runs when a child of this layout is detached through detachViewFromParent, and cancels the
     * running label fade.
     */
    @Override
    protected void detachViewFromParent(View child) {
        super.detachViewFromParent(child);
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
    }

    private Animator createCoinFadeInAnimator() {
        return ObjectAnimator.ofFloat(mLayoutTipTopTextView, ALPHA, 0f, 1f).setDuration(ANIM_DURATION);
    }

    @Override
    public void playCoinsAddedAnimation(int addedCoins, int ownedCount, boolean showOwnedCount, boolean showUpIcon) {
        // An award that arrives during playback is dropped, not queued.
        if (mAnimPlaying) {
            return;
        }

        // If the asset fails to load, the method returns before setting the flag, so later
        // setProgress calls keep updating the tip.
        ApngDrawable animDrawable = getAnimDrawable();
        if (animDrawable == null) {
            return;
        }
        mAnimPlaying = true;

        // getAnimDrawable has just shown the image tip, so these lines switch back to the layout
        // tip that holds the animation.
        mLayoutTip.setVisibility(VISIBLE);
        mImageTip.setVisibility(GONE);
        mLayoutTipImageView.setImageDrawable(animDrawable);

        // once the coin animation has played, restore the tip on the UI thread
        animDrawable.setOnPlayCompleteListener(() -> post(() -> {
            // post queues this on the view's message queue, so these view changes run on the UI
            // thread. When showOwnedCount is false, the tip keeps the animation and label until
            // the next setProgress.
            mAnimPlaying = false;
            if (showOwnedCount) {
                if (mProgressBar != null) {
                    mProgressBar.setProgress(0f);
                }
                if (showUpIcon) {
                    setImageTip(VelronoApplication.instance.getResources().getDrawable(R.drawable.icon_video_feed_up));
                } else {
                    setLayoutTip(String.valueOf(ownedCount));
                }
            }
        }));

        mLayoutTipBottomTextView.setVisibility(GONE);
        mLayoutTipTopTextView.setVisibility(VISIBLE);
        mLayoutTipTopTextView.setText("+ " + addedCoins);

        // mAnimator tracks only the label fade, so stopAnimation does not halt the APNG.
        stopAnimation();

        mAnimator = createCoinFadeInAnimator();
        mAnimator.start();
    }

    @Override
    public void setProgress(float progress, int ownedCoinCount) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }

        if (mAnimPlaying) {
            return;
        }

        // A count of 0 or less shows the in-profit icon, which is what onNextRoundStart gets by
        // passing 0. A count of 5 shows the owned icon with "5".
        if (ownedCoinCount <= 0) {
            setImageTip(VelronoApplication.instance.getResources().getDrawable(R.drawable.icon_video_feed_in_profit));
        } else {
            setLayoutTip(String.valueOf(ownedCoinCount));
        }
    }

    private void setImageTip(Drawable imageDrawable) {
        mImageTip.setVisibility(VISIBLE);
        mLayoutTip.setVisibility(GONE);
        mImageTip.setImageDrawable(imageDrawable);
    }

    private void setLayoutTip(String count) {
        mLayoutTip.setVisibility(VISIBLE);
        mImageTip.setVisibility(GONE);

        mLayoutTipTopTextView.setVisibility(GONE);
        mLayoutTipBottomTextView.setVisibility(VISIBLE);
        mLayoutTipBottomTextView.setText(count);
        // Puts the owned icon back in the layout tip's image, replacing any APNG left there by
        // playCoinsAddedAnimation.
        mLayoutTipImageView.setImageDrawable(VelronoApplication.instance.getResources().getDrawable(R.drawable.icon_video_feed_owned));
    }

    @Override
    public void reset(int ownedCoinCount) {
        stopAnimation();
        // The flag is cleared before setProgress, so the tip is rebuilt from ownedCoinCount even
        // if an APNG was mid-play.
        mAnimPlaying = false;
        mLayoutTipImageView.setImageDrawable(null);
        setProgress(0f, ownedCoinCount);
    }

    @Override
    public void onNextRoundStart() {
        setProgress(0f, 0);
    }

    @Override
    public void showFinishedTimer() {
        setImageTip(VelronoApplication.instance.getResources().getDrawable(R.drawable.icon_video_feed_up));
    }

    @Override
    public void showVerifying(int ownedCoinCount) {
        // Fills the bar completely and picks the tip from the count, unless an animation is
        // playing.
        setProgress(1f, ownedCoinCount);
    }

    private ApngDrawable getAnimDrawable() {
        ApngDrawable ret = null;
        AssetManager assetManager = getContext().getAssets();
        InputStream is = null;
        // Reads the whole asset into a byte array for ApngDrawable, and finally closes the stream.
        // Any exception is printed and null is returned. On success, setImageTip is also called
        // with the drawable.
        try {
            is = assetManager.open("icon_video_feed_anim.png");
            ret = new ApngDrawable(IOUtils.toByteArray(is));
            setImageTip(ret);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(is);
        }
        return ret;
    }
}
