/*
 * Stand-in for the TT (Pangle) ad SDK, com.bytedance.sdk.openadsdk (not served by any registry).
 * Written from the app's callers.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

import com.bytedance.sdk.openadsdk.dislike.TTDislikeDialogAbstract;

import java.util.List;

/**
 * A template (express) ad: the SDK builds the view and handles its clicks.
 */
public interface TTNativeExpressAd {

    /**
     * Builds the view; reports exactly one onRenderSuccess through the interaction listener.
     */
    void render();

    /**
     * The rendered view; null after destroy().
     */
    View getExpressAdView();

    void destroy();

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    void setVideoAdListener(ExpressVideoAdListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    void setCanInterruptVideoPlay(boolean canInterrupt);

    /**
     * 2 small image, 3 large image, 4 group of images, 5 video.
     */
    int getImageMode();

    /**
     * 4 = download; other values open a landing page.
     */
    int getInteractionType();

    List<FilterWord> getFilterWords();

    /**
     * The dialog shown by the ad view's dislike control.
     */
    void setDislikeDialog(TTDislikeDialogAbstract dialog);

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }
}
