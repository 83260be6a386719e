/*
 * Stand-in for the TT (Pangle) ad SDK, com.bytedance.sdk.openadsdk (not served by any registry).
 * Written from the app's callers.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * A made draw (full-screen video) ad; image mode 5, behaves as a video feed ad.
 */
final class DrawFeedAdImpl extends FeedAdImpl implements TTDrawFeedAd {

    DrawFeedAdImpl(Context context, AdContent content) {
        super(context, content);
    }
}
