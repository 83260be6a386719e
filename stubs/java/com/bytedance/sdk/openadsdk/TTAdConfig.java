/*
 * Stand-in for the TT (Pangle) ad SDK, com.bytedance.sdk.openadsdk (not served by any registry).
 * Written from the app's callers.
 */
package com.bytedance.sdk.openadsdk;

/**
 * SDK settings given to TTAdSdk.init; the stand-in only keeps them.
 */
public class TTAdConfig {

    private final String mAppId;
    private final boolean mUseTextureView;
    private final String mAppName;
    private final int mTitleBarTheme;
    private final int[] mDirectDownloadNetworkType;
    private final boolean mSupportMultiProcess;

    private TTAdConfig(Builder builder) {
        mAppId = builder.mAppId;
        mUseTextureView = builder.mUseTextureView;
        mAppName = builder.mAppName;
        mTitleBarTheme = builder.mTitleBarTheme;
        mDirectDownloadNetworkType = builder.mDirectDownloadNetworkType;
        mSupportMultiProcess = builder.mSupportMultiProcess;
    }

    public static class Builder {
        private String mAppId;
        private boolean mUseTextureView;
        private String mAppName;
        private int mTitleBarTheme;
        private int[] mDirectDownloadNetworkType = new int[0];
        private boolean mSupportMultiProcess;

        public Builder appId(String appId) {
            mAppId = appId;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            mUseTextureView = useTextureView;
            return this;
        }

        public Builder appName(String appName) {
            mAppName = appName;
            return this;
        }

        public Builder titleBarTheme(int titleBarTheme) {
            mTitleBarTheme = titleBarTheme;
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            mDirectDownloadNetworkType = networkTypes == null ? new int[0] : networkTypes.clone();
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            mSupportMultiProcess = supportMultiProcess;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
