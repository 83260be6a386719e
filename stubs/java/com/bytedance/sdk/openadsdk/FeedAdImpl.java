/*
 * Stand-in for the TT (Pangle) ad SDK, com.bytedance.sdk.openadsdk (not served by any registry).
 * Written from the app's callers.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A made feed ad. Callbacks go through a main-looper handler:
 * - registerViewForInteraction: clicks report onAdClicked / onAdCreativeClick at once (they are on
 *   the main thread already); onAdShow is posted once, when the container is (or gets) attached to
 *   a window. A newer registration on the same container silences an older one that has not shown.
 * - video ads (image mode 5): each time the ad view is attached to a window, onVideoLoad (the first
 *   time only) then onVideoAdStartPlay are posted to the current video listener.
 * - setDownloadListener posts onIdle: nothing is ever downloaded.
 */
class FeedAdImpl implements TTFeedAd {

    /**
     * container -> its latest registration; main thread only.
     */
    private static final Map<View, Object> sRegistrations = new WeakHashMap<>();

    final AdContent mContent;
    private final Context mContext;
    final Handler mHandler = new Handler(Looper.getMainLooper());
    private FrameLayout mAdView;
    private VideoAdListener mVideoAdListener;
    private boolean mVideoLoadReported;

    FeedAdImpl(Context context, AdContent content) {
        mContext = context;
        mContent = content;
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
    public String getTitle() {
        return mContent.getTitle();
    }

    @Override
    public String getDescription() {
        return mContent.getDescription();
    }

    @Override
    public String getSource() {
        return mContent.getSource();
    }

    @Override
    public String getButtonText() {
        return mContent.getButtonText();
    }

    @Override
    public TTImage getIcon() {
        return mContent.getIcon();
    }

    @Override
    public List<TTImage> getImageList() {
        return mContent.getImageList();
    }

    @Override
    public View getAdView() {
        if (mAdView == null) {
            mAdView = new FrameLayout(mContext);
            mContent.fillView(mAdView);
            mAdView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (mContent.imageMode == AdContent.IMAGE_MODE_VIDEO) {
                        mHandler.post(() -> reportVideoStart());
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return mAdView;
    }

    private void reportVideoStart() {
        VideoAdListener listener = mVideoAdListener;
        if (listener == null || mAdView == null || !mAdView.isAttachedToWindow()) {
            return;
        }
        if (!mVideoLoadReported) {
            mVideoLoadReported = true;
            listener.onVideoLoad(this);
        }
        listener.onVideoAdStartPlay(this);
    }

    @Override
    public void setVideoAdListener(VideoAdListener listener) {
        mVideoAdListener = listener;
    }

    @Override
    public void setDownloadListener(final TTAppDownloadListener listener) {
        if (listener != null) {
            mHandler.post(listener::onIdle);
        }
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener) {
        register(container, Collections.singletonList(clickView), Collections.<View>emptyList(), listener);
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        register(container, clickViews, creativeViews, listener);
    }

    private void register(final ViewGroup container, List<View> clickViews, List<View> creativeViews,
                          final AdInteractionListener listener) {
        final Object registration = new Object();
        sRegistrations.put(container, registration);
        if (clickViews != null) {
            for (View view : clickViews) {
                if (view != null) {
                    view.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onAdClicked(v, FeedAdImpl.this);
                        }
                    });
                }
            }
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                if (view != null) {
                    view.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onAdCreativeClick(v, FeedAdImpl.this);
                        }
                    });
                }
            }
        }

        // 展示：容器贴上窗口后报一次
        final Runnable show = () -> {
            if (listener != null && sRegistrations.get(container) == registration) {
                listener.onAdShow(FeedAdImpl.this);
            }
        };
        if (container.isAttachedToWindow()) {
            mHandler.post(show);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    mHandler.post(show);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }
}
