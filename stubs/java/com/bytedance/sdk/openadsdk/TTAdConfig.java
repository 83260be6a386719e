/*
 * Stand-in for the TT (Pangle) ad SDK, com.bytedance.sdk.openadsdk (not served by any registry).
 * Written from the app's callers.
 */
package com.bytedance.sdk.openadsdk;

/**
 * SDK settings given to TTAdSdk.init; the stand-in needs none of them.
 */
public class TTAdConfig {

    private TTAdConfig() {
    }

    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder titleBarTheme(int titleBarTheme) {
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
