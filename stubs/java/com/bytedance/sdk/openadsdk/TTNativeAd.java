/*
 * Stand-in for the TT (Pangle) ad SDK, com.bytedance.sdk.openadsdk (not served by any registry).
 * Written from the app's callers.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A self-rendered ad: the app shows its texts and images and registers its own views.
 */
public interface TTNativeAd {

    /**
     * 2 small image, 3 large image, 4 group of images, 5 video.
     */
    int getImageMode();

    /**
     * 4 = download; other values open a landing page.
     */
    int getInteractionType();

    String getTitle();

    String getDescription();

    String getSource();

    String getButtonText();

    TTImage getIcon();

    List<TTImage> getImageList();

    void setDownloadListener(TTAppDownloadListener listener);

    /**
     * Clicks on clickView report onAdClicked; onAdShow is reported once when container is
     * attached to a window.
     */
    void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener);

    /**
     * Clicks on clickViews report onAdClicked, clicks on creativeViews onAdCreativeClick; onAdShow
     * is reported once when container is attached to a window.
     */
    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
