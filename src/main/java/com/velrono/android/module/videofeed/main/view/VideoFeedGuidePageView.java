/*
 * Shows a two-step guide overlay in a full-screen popup the first time the activity window gains
 * focus, and saves a preference flag saying it was shown. Tapping anywhere on the overlay moves
 * from the first guide image to the second, and the next tap dismisses it. Each display and click
 * step is reported to VideoFeedRecorder with PAGE_TYPE_NORMAL. haveShown reads the same preference
 * key that onWindowFocused writes, so callers can skip the guide later. onDestroy dismisses the
 * popup only if it is still showing.
 */
package com.velrono.android.module.videofeed.main.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.DeviceAdaptUtils;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.util.MeizuUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.videofeed.main.IVideoFeedGuideView;
import com.velrono.android.module.videofeed.main.VideoFeedRecorder;
import com.velrono.android.module.videofeed.main.activity.VideoFeedActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class VideoFeedGuidePageView implements IVideoFeedGuideView {
    private PopupWindow mPopupWindow;

    @Override
    public void onCreate(@NonNull Activity activity) {
    }

    @Override
    public void onWindowFocused(@NonNull Activity activity) {
        // The popup is built at most once per instance; later focus changes return here, even
        // after the popup was dismissed.
        if (mPopupWindow != null) {
            return;
        }

        View parent = View.inflate(activity, R.layout.video_feed_guide_page, null);
        final View guide1 = parent.findViewById(R.id.iv_guide1);
        final View guide2 = parent.findViewById(R.id.iv_guide2);

        // 手机有虚拟按键时，需要对引导图的margin-bottom进行适配
        resetGuideImageBottomMargin(guide1, activity);
        resetGuideImageBottomMargin(guide2, activity);

        // The popup spans the full screen width and height, and clipping is turned off so the
        // window is not confined to the screen bounds.
        mPopupWindow = new PopupWindow(parent, Utils.getScreenWidth(activity), Utils.getScreentHeight(activity), true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setClippingEnabled(false);
        mPopupWindow.setOutsideTouchable(true);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    // guide2 is checked before guide1 is switched, so a tap on step one shows step
                    // two without also dismissing it in the same tap.
                    if (guide2.getVisibility() == View.VISIBLE) {
                        mPopupWindow.dismiss();
                        VideoFeedRecorder.recordGuideStep2Click(VideoFeedActivity.PAGE_TYPE_NORMAL);
                    }
                    if (guide1.getVisibility() == View.VISIBLE) {
                        guide1.setVisibility(View.INVISIBLE);
                        guide2.setVisibility(View.VISIBLE);
                        VideoFeedRecorder.recordGuideStep1Click(VideoFeedActivity.PAGE_TYPE_NORMAL);
                        VideoFeedRecorder.recordGuideStep2Display(VideoFeedActivity.PAGE_TYPE_NORMAL);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mPopupWindow.update();
        // Anchored to the decor view at 0,0 with no gravity, the popup covers the activity window.
        // The flag is saved right after showing, so the guide counts as shown even if the user
        // never taps through.
        mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        VelronoPerference.saveBoolean(activity, "has_shown_video_feed_guide", true);
        VideoFeedRecorder.recordGuideStep1Display(VideoFeedActivity.PAGE_TYPE_NORMAL);
    }

    @Override
    public boolean haveShown() {
        // Uses the application instance, so no activity is needed; returns false when the key was
        // never saved.
        return VelronoPerference.getBoolean(VelronoApplication.instance, "has_shown_video_feed_guide", false);
    }

    @Override
    public void onDestroy() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Adds the height of a navigation bar, or of one of two device-specific bars, to the image's
     * existing bottom margin. Only the first matching case applies; when none matches, the layout
     * is left unchanged.
     */
    private void resetGuideImageBottomMargin(View image, Activity activity) {
        float bottomExtraMargin = 0;

        if (DeviceAdaptUtils.checkDeviceHasNavigationBar(activity)) {
            bottomExtraMargin = DeviceAdaptUtils.getNavigationBarHeight(activity);
        } else if (MeizuUtils.hasSmartBar()) {
            bottomExtraMargin = DeviceAdaptUtils.getMeizuSmartBarHeight();
        } else if (DeviceAdaptUtils.isCoolpadF2()) {
            bottomExtraMargin = DeviceAdaptUtils.getCoolpadStatusBarHeight();
        }

        if (bottomExtraMargin > 0) {
            // The cast requires the guide images to sit directly inside a RelativeLayout in the
            // inflated layout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) image.getLayoutParams();
            lp.bottomMargin = (int) (lp.bottomMargin + bottomExtraMargin);
            image.setLayoutParams(lp);
        }
    }
}
