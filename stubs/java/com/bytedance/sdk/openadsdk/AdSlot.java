/*
 * Stand-in for the TT (Pangle) ad SDK, com.bytedance.sdk.openadsdk (not served by any registry).
 * Written from the app's callers.
 */
package com.bytedance.sdk.openadsdk;

/**
 * One ad request: the code id and how many ads to make, plus the sizes the app accepts.
 */
public class AdSlot {

    private final String mCodeId;
    private final int mImgAcceptedWidth;
    private final int mImgAcceptedHeight;
    private final int mAdCount;
    private final float mExpressViewAcceptedWidth;
    private final float mExpressViewAcceptedHeight;

    private AdSlot(Builder builder) {
        mCodeId = builder.mCodeId;
        mImgAcceptedWidth = builder.mImgAcceptedWidth;
        mImgAcceptedHeight = builder.mImgAcceptedHeight;
        mAdCount = builder.mAdCount;
        mExpressViewAcceptedWidth = builder.mExpressViewAcceptedWidth;
        mExpressViewAcceptedHeight = builder.mExpressViewAcceptedHeight;
    }

    String getCodeId() {
        return mCodeId;
    }

    int getImgAcceptedWidth() {
        return mImgAcceptedWidth;
    }

    int getImgAcceptedHeight() {
        return mImgAcceptedHeight;
    }

    /**
     * Ads made per load; a slot without a count gets one.
     */
    int getAdCount() {
        return mAdCount > 0 ? mAdCount : 1;
    }

    float getExpressViewAcceptedWidth() {
        return mExpressViewAcceptedWidth;
    }

    float getExpressViewAcceptedHeight() {
        return mExpressViewAcceptedHeight;
    }

    public static class Builder {
        private String mCodeId;
        private int mImgAcceptedWidth;
        private int mImgAcceptedHeight;
        private int mAdCount;
        private float mExpressViewAcceptedWidth;
        private float mExpressViewAcceptedHeight;

        public Builder setCodeId(String codeId) {
            mCodeId = codeId;
            return this;
        }

        /**
         * The deep-link flag is ignored in this stub; the SDK's builder keeps it on the slot.
         */
        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            mImgAcceptedWidth = width;
            mImgAcceptedHeight = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            mAdCount = adCount;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            mExpressViewAcceptedWidth = width;
            mExpressViewAcceptedHeight = height;
            return this;
        }

        /**
         * The user id is dropped here, whereas the SDK's slot carries it with the ad request.
         */
        public Builder setUserID(String userID) {
            return this;
        }

        /**
         * 1 = vertical.
         */
        public Builder setOrientation(int orientation) {
            // The orientation is ignored in this stub, unlike the SDK's builder, which stores it
            // on the slot.
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
