/*
 * Stand-in for the TT (Pangle) ad SDK, com.bytedance.sdk.openadsdk (not served by any registry).
 * Written from the app's callers.
 */
package com.bytedance.sdk.openadsdk.core.nativeexpress;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The video area inside a video express ad's view (express view > first child FrameLayout > this).
 */
public class ExpressVideoView extends FrameLayout {

    public ExpressVideoView(Context context) {
        super(context);
    }
}
