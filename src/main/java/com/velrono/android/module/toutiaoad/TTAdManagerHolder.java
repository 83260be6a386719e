/*
 * Lazily initializes the ad SDK the first time get() is called, using the application instance and
 * a config built from APP_ID, then returns the SDK's ad manager on every call. The other constants
 * are slot ids kept next to the app id.
 */
package com.velrono.android.module.toutiaoad;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.velrono.android.application.VelronoApplication;

public class TTAdManagerHolder {

    /**
     * Flips to true after the first init, so later get() calls go straight to
     * TTAdSdk.getAdManager() without initializing again.
     */
    private static boolean sInit;
    public static final String APP_ID = "YOUR_APP_ID";           //网盟注册的APPID
    public static final String SLOT_ID = "YOUR_SLOT_ID";
    public static final String VEDIO_SLOT_ID = "YOUR_VEDIO_SLOT_ID";
    public static final String FEED_SLOT_ID = "YOUR_FEED_SLOT_ID";
    public static final String NEWS_VIDEO_SLOT_ID = "YOUR_NEWS_VIDEO_SLOT_ID";
    public static final String NEWS_HOT_VIDEO_SLOT_ID = "YOUR_NEWS_HOT_VIDEO_SLOT_ID";

    public static TTAdManager get() {
        if (!sInit) {
            TTAdSdk.init(VelronoApplication.instance, buildConfig());
            sInit = true;
        }
        return TTAdSdk.getAdManager();
    }

    private static TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(APP_ID)
                .useTextureView(true)
                .appName("示例应用")
                .titleBarTheme(0)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .build();
    }
}
