/*
 * Shows a three-page guide as a dimmed, full-screen ViewPager added on top of the activity's
 * content view, and marks it shown in preferences as soon as it is added. Swiping is blocked, so
 * pages advance only through the button on each page, and the last page's button hides the pager.
 * Each page display and button click is reported to VideoFeedRecorder with PAGE_TYPE_63870.
 * haveShown reads the same key that onCreate writes. onDestroy only hides the pager.
 */
package com.velrono.android.module.videofeed.main.view;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.module.videofeed.main.IVideoFeedGuideView;
import com.velrono.android.module.videofeed.main.VideoFeedRecorder;
import com.velrono.android.module.videofeed.main.activity.VideoFeedActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class VideoFeedGuideViewNew implements IVideoFeedGuideView {
    /**
     * Page count and order come from this array; the adapter inflates a page from it on demand,
     * and the button handler uses its length to choose between advancing and hiding.
     */
    private static final int[] ITEM_VIEW_LAYOUTS = {R.layout.layout_video_feed_guide_1,
            R.layout.layout_video_feed_guide_2, R.layout.layout_video_feed_guide_3};

    private ViewPager mGuideViewPager;

    @Override
    public void onCreate(@NonNull Activity activity) {
        // Repeated calls on the same instance do nothing, so the pager is added to the content
        // view only once.
        if (mGuideViewPager != null) {
            return;
        }
        mGuideViewPager = initView(activity);
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        contentView.addView(mGuideViewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Saved when the pager is added, not when the user finishes, so leaving the guide halfway
        // still counts as shown.
        VelronoPerference.saveBoolean(activity, "has_shown_video_feed_guide_63870", true);
    }

    private ViewPager initView(@NonNull Activity activity) {
        ViewPager viewPager = new ViewPager(activity);
        // ARGB black with alpha 0xb2, about 70 percent opaque, which dims the content underneath.
        viewPager.setBackgroundColor(Color.parseColor("#b2000000"));
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return ITEM_VIEW_LAYOUTS.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated without a parent and then added with match-parent params, so each page
                // fills the pager.
                View view = LayoutInflater.from(activity).inflate(ITEM_VIEW_LAYOUTS[position], null);
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // A page whose layout has no view with id button gets no click handler and offers
                // no way to move on.
                View button = view.findViewById(R.id.button);
                if (button != null) {
                    setButtonListener(button, position);
                }
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same View that instantiateItem returned; isViewFromObject matches
                // pages by that identity.
                if (container != null && object instanceof View) {
                    container.removeView((View) object);
                }
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        // Consuming every touch stops user swiping and keeps touches from reaching the content
        // below; setCurrentItem called from the buttons still changes pages.
        viewPager.setOnTouchListener((v, event) -> true);
        // 第一页不会调onPageSelected，这里先手动触发
        VideoFeedRecorder.recordGuideStep1Display(VideoFeedActivity.PAGE_TYPE_63870);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // Position 0 is already recorded during setup, and with three layouts no position
                // beyond 2 occurs.
                switch (position) {
                    case 1:
                        VideoFeedRecorder.recordGuideStep2Display(VideoFeedActivity.PAGE_TYPE_63870);
                        break;

                    case 2:
                        VideoFeedRecorder.recordGuideStep3Display(VideoFeedActivity.PAGE_TYPE_63870);
                        break;
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return viewPager;
    }

    @Override
    public void onWindowFocused(@NonNull Activity activity) {

    }

    @Override
    public boolean haveShown() {
        return VelronoPerference.getBoolean(VelronoApplication.instance, "has_shown_video_feed_guide_63870", false);
    }

    private void setButtonListener(View target, int position) {
        // position is the page index captured when the adapter instantiated that page.
        target.setOnClickListener(v -> {
            switch (position) {
                case 0:
                    VideoFeedRecorder.recordGuideStep1Click(VideoFeedActivity.PAGE_TYPE_63870);
                    break;

                case 1:
                    VideoFeedRecorder.recordGuideStep2Click(VideoFeedActivity.PAGE_TYPE_63870);
                    break;

                case 2:
                    VideoFeedRecorder.recordGuideStep3Click(VideoFeedActivity.PAGE_TYPE_63870);
                    break;
            }
            // With three layouts, buttons at positions 0 and 1 jump without animation to pages 1
            // and 2, while the button at position 2 hides the pager.
            if (position + 1 < ITEM_VIEW_LAYOUTS.length) {
                mGuideViewPager.setCurrentItem(position + 1, false);
            } else {
                // Hidden rather than removed, so the pager stays in the content view.
                mGuideViewPager.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Needs onCreate to have run first, because that is the only place the pager is created.
        mGuideViewPager.setVisibility(View.GONE);
    }
}
