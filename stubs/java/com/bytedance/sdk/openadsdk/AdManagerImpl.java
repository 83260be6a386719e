/*
 * Stand-in for the TT (Pangle) ad SDK, com.bytedance.sdk.openadsdk (not served by any registry).
 * Written from the app's callers.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

final class AdManagerImpl implements TTAdManager {

    @Override
    public TTAdNative createAdNative(Context context) {
        return new AdNativeImpl(context);
    }
}
