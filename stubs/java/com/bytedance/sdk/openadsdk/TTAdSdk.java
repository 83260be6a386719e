/*
 * Stand-in for the TT (Pangle) ad SDK, com.bytedance.sdk.openadsdk (not served by any registry).
 * Written from the app's callers; no network: ads are made from the request.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * SDK entry: init needs nothing here, getAdManager hands out the one manager.
 */
public final class TTAdSdk {

    private static final TTAdManager sAdManager = new AdManagerImpl();

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return sAdManager;
    }
}
