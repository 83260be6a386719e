/*
 * Stand-in for the TT (Pangle) ad SDK, com.bytedance.sdk.openadsdk (not served by any registry).
 * Written from the app's callers.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The content of one made ad, all derived from the code id and the ad's number n (from 1):
 * title "广告 <codeId> #<n>", images https://ad.example/ad/<codeId>_<n>.png (a group ad adds
 * _<n>_2 and _<n>_3), icon https://ad.example/ad/icon.png. Even numbers are download ads
 * (interaction type 4), odd ones landing-page ads (3).
 */
final class AdContent {

    static final int IMAGE_MODE_SMALL = 2;
    static final int IMAGE_MODE_LARGE = 3;
    static final int IMAGE_MODE_GROUP = 4;
    static final int IMAGE_MODE_VIDEO = 5;

    static final int INTERACTION_LANDING_PAGE = 3;
    static final int INTERACTION_DOWNLOAD = 4;

    private static final String AD_BASE_URL = "https://ad.example/ad/";
    private static final int[] FEED_IMAGE_MODES = {IMAGE_MODE_LARGE, IMAGE_MODE_SMALL, IMAGE_MODE_GROUP, IMAGE_MODE_VIDEO};
    private static final int[] COLORS = {0xFF3949AB, 0xFF00897B, 0xFFD81B60, 0xFFEF6C00, 0xFF6D4C41};

    final String codeId;
    final int n;
    final int imageMode;
    final int interactionType;
    private final int mVideoCoverWidth;
    private final int mVideoCoverHeight;

    AdContent(String codeId, int n, int imageMode, AdSlot adSlot) {
        this.codeId = codeId;
        this.n = n;
        this.imageMode = imageMode;
        this.interactionType = n % 2 == 0 ? INTERACTION_DOWNLOAD : INTERACTION_LANDING_PAGE;
        boolean hasSize = adSlot.getImgAcceptedWidth() > 0 && adSlot.getImgAcceptedHeight() > 0;
        mVideoCoverWidth = hasSize ? adSlot.getImgAcceptedWidth() : 1280;
        mVideoCoverHeight = hasSize ? adSlot.getImgAcceptedHeight() : 720;
    }

    /**
     * Feed ads cycle large, small, group, video by number: 1->3, 2->2, 3->4, 4->5, 5->3 ...
     */
    static int feedImageMode(int n) {
        return FEED_IMAGE_MODES[(n - 1) % FEED_IMAGE_MODES.length];
    }

    String getTitle() {
        return "广告 " + codeId + " #" + n;
    }

    String getDescription() {
        return "示例广告描述 " + codeId + " #" + n;
    }

    String getSource() {
        return "示例广告主";
    }

    String getButtonText() {
        return interactionType == INTERACTION_DOWNLOAD ? "立即下载" : "查看详情";
    }

    TTImage getIcon() {
        return new TTImage(AD_BASE_URL + "icon.png", 100, 100);
    }

    List<TTImage> getImageList() {
        String main = AD_BASE_URL + codeId + "_" + n;
        switch (imageMode) {
            case IMAGE_MODE_SMALL:
                return new ArrayList<>(Arrays.asList(new TTImage(main + ".png", 228, 150)));
            case IMAGE_MODE_GROUP:
                return new ArrayList<>(Arrays.asList(new TTImage(main + ".png", 228, 150),
                        new TTImage(main + "_2.png", 228, 150), new TTImage(main + "_3.png", 228, 150)));
            case IMAGE_MODE_VIDEO:
                return new ArrayList<>(Arrays.asList(new TTImage(main + ".png", mVideoCoverWidth, mVideoCoverHeight)));
            default:
                return new ArrayList<>(Arrays.asList(new TTImage(main + ".png", 690, 388)));
        }
    }

    List<FilterWord> getFilterWords() {
        return new ArrayList<>(Arrays.asList(new FilterWord("不感兴趣"), new FilterWord("内容重复")));
    }

    /**
     * Gives box the ad's solid colour and a centred white title.
     */
    void fillView(FrameLayout box) {
        Context context = box.getContext();
        box.setBackgroundColor(COLORS[(n - 1) % COLORS.length]);
        TextView title = new TextView(context);
        title.setText(getTitle());
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setGravity(Gravity.CENTER);
        int padding = dp(context, 12);
        title.setPadding(padding, padding, padding, padding);
        box.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
