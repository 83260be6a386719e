/*
 * Stand-in for the Baidu Mobads SDK, com.baidu.mobads (not served by any registry).
 * Written from the app's callers; no network.
 */
package com.baidu.mobads;

import android.content.Context;

/**
 * SDK entry: init needs nothing here.
 */
public class BaiduManager {

    public static void init(Context context) {
    }
}
