/*
 * Stand-in for the TT (Pangle) ad SDK, com.bytedance.sdk.openadsdk (not served by any registry).
 * Written from the app's callers.
 */
package com.bytedance.sdk.openadsdk;

/**
 * A full-screen (draw) video feed ad.
 */
public interface TTDrawFeedAd extends TTFeedAd {
}
