/*
 * Stand-in for the TT (Pangle) ad SDK, com.bytedance.sdk.openadsdk (not served by any registry).
 * Written from the app's callers.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.core.nativeexpress.ExpressVideoView;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeDialogAbstract;

import java.util.List;

/**
 * A made express ad. Its view is: express view (FrameLayout) > content FrameLayout > for video
 * ads an ExpressVideoView holding the colour and title, else the colour and title directly; a
 * feed (non-draw) ad adds a dislike control "×" that shows the dialog given to setDislikeDialog.
 * Callbacks, all on the main looper:
 * - render(): posts one onRenderSuccess(view, width, height) (a render() while one is pending
 *   adds nothing);
 * - a click on the view: onAdClicked(view, interactionType);
 * - the view attached to a window: onAdShow(view, interactionType) the first time; for video ads
 *   also onVideoLoad (first time) then onVideoAdStartPlay, each time;
 * - setDownloadListener posts onIdle: nothing is ever downloaded.
 * After destroy() nothing more is reported and getExpressAdView() returns null.
 */
final class ExpressAdImpl implements TTNativeExpressAd {

    /**
     * Height of a feed express ad's content when the slot leaves the height to the SDK, in dp.
     */
    private static final int FEED_CONTENT_HEIGHT_DP = 180;

    private final Context mContext;
    private final AdContent mContent;
    private final boolean mDraw;
    private final float mAcceptedWidth;
    private final float mAcceptedHeight;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private FrameLayout mExpressView;
    private ExpressAdInteractionListener mInteractionListener;
    private ExpressVideoAdListener mVideoAdListener;
    private TTDislikeDialogAbstract mDislikeDialog;
    private boolean mRenderPending;
    private boolean mShowReported;
    private boolean mVideoLoadReported;
    private boolean mDestroyed;

    ExpressAdImpl(Context context, AdContent content, AdSlot adSlot, boolean draw) {
        mContext = context;
        mContent = content;
        mDraw = draw;
        mAcceptedWidth = adSlot.getExpressViewAcceptedWidth();
        mAcceptedHeight = adSlot.getExpressViewAcceptedHeight();
    }

    @Override
    public void render() {
        if (mDestroyed || mRenderPending) {
            return;
        }
        mRenderPending = true;
        mHandler.post(() -> {
            mRenderPending = false;
            if (mDestroyed) {
                return;
            }
            View view = getExpressAdView();
            float height = mAcceptedHeight > 0 ? mAcceptedHeight : FEED_CONTENT_HEIGHT_DP;
            if (mInteractionListener != null) {
                mInteractionListener.onRenderSuccess(view, mAcceptedWidth, height);
            }
        });
    }

    @Override
    public View getExpressAdView() {
        if (mDestroyed) {
            return null;
        }
        if (mExpressView == null) {
            mExpressView = buildView();
        }
        return mExpressView;
    }

    private FrameLayout buildView() {
        FrameLayout root = new FrameLayout(mContext);
        FrameLayout content = new FrameLayout(mContext);
        if (isVideo()) {
            ExpressVideoView videoView = new ExpressVideoView(mContext);
            mContent.fillView(videoView);
            content.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            mContent.fillView(content);
        }
        int contentHeight = mDraw ? FrameLayout.LayoutParams.MATCH_PARENT : AdContent.dp(mContext, FEED_CONTENT_HEIGHT_DP);
        root.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, contentHeight));

        if (!mDraw) {
            // 不感兴趣入口
            TextView dislike = new TextView(mContext);
            dislike.setText("×");
            dislike.setTextColor(0xFFFFFFFF);
            dislike.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            int padding = AdContent.dp(mContext, 8);
            dislike.setPadding(padding, 0, padding, 0);
            dislike.setOnClickListener(v -> {
                if (mDislikeDialog != null) {
                    mDislikeDialog.show();
                }
            });
            root.addView(dislike, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }

        root.setOnClickListener(v -> {
            if (!mDestroyed && mInteractionListener != null) {
                mInteractionListener.onAdClicked(v, mContent.interactionType);
            }
        });
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                mHandler.post(() -> reportAttached(v));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return root;
    }

    private void reportAttached(View view) {
        if (mDestroyed || !view.isAttachedToWindow()) {
            return;
        }
        if (!mShowReported && mInteractionListener != null) {
            mShowReported = true;
            mInteractionListener.onAdShow(view, mContent.interactionType);
        }
        if (isVideo() && mVideoAdListener != null) {
            if (!mVideoLoadReported) {
                mVideoLoadReported = true;
                mVideoAdListener.onVideoLoad();
            }
            mVideoAdListener.onVideoAdStartPlay();
        }
    }

    private boolean isVideo() {
        return mContent.imageMode == AdContent.IMAGE_MODE_VIDEO;
    }

    @Override
    public void destroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        mInteractionListener = null;
        mVideoAdListener = null;
        mDislikeDialog = null;
        mExpressView = null;
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mInteractionListener = listener;
    }

    @Override
    public void setVideoAdListener(ExpressVideoAdListener listener) {
        mVideoAdListener = listener;
    }

    @Override
    public void setDownloadListener(final TTAppDownloadListener listener) {
        if (listener != null && !mDestroyed) {
            mHandler.post(listener::onIdle);
        }
    }

    /**
     * The stand-in's video has no controls to interrupt.
     */
    @Override
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    @Override
    public int getImageMode() {
        return mContent.imageMode;
    }

    @Override
    public int getInteractionType() {
        return mContent.interactionType;
    }

    @Override
    public List<FilterWord> getFilterWords() {
        return mContent.getFilterWords();
    }

    @Override
    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        mDislikeDialog = dialog;
    }
}
