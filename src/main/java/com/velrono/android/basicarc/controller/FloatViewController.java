/*
 * Shows a floating entry at the lower end of the page. The view is inflated the first time
 * update() gets a non-null bean. It is visible only while the host allows it and a bean is set.
 * Clicks read the current bean and page tag, so later update() calls change the action without a
 * new listener.
 */
package com.velrono.android.basicarc.controller;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.FloatViewBean;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.lib.R;

/**
 * 页面右下角的悬浮入口：显示配置的文字和图片，点击打开配置的动作。
 * 入口 View 由本类加到 Activity 的内容区（android.R.id.content）。
 */
public class FloatViewController {

    private final Activity mActivity;

    private View mFloatView;

    private FloatViewBean mFloatViewBean;

    private String mPageTag;

    // 宿主页面是否要求显示
    private boolean mVisible;

    public FloatViewController(Activity activity) {
        mActivity = activity;
    }

    /**
     * 更新入口内容；bean 为 null 时隐藏入口
     *
     * @param pageTag 点击打开动作时的来源页面
     */
    public void update(FloatViewBean bean, String pageTag) {
        mFloatViewBean = bean;
        mPageTag = pageTag;
        // With a null bean the existing view keeps its last content but is hidden by
        // applyVisibility.
        if (bean != null) {
            bindView(bean);
        }
        applyVisibility();
    }

    public void setVisibility(boolean visible) {
        mVisible = visible;
        applyVisibility();
    }

    private void bindView(FloatViewBean bean) {
        if (mFloatView == null) {
            createView();
        }
        // createView can fail when there is no activity or content container; then nothing is
        // bound, and applyVisibility has no view to change.
        if (mFloatView == null) {
            return;
        }
        TextView textView = mFloatView.findViewById(R.id.tv_float_entry);
        textView.setText(bean.getText());
        textView.setVisibility(TextUtils.isEmpty(bean.getText()) ? View.GONE : View.VISIBLE);
        ImageView imageView = mFloatView.findViewById(R.id.iv_float_entry);
        if (TextUtils.isEmpty(bean.getImg())) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            // The image is loaded only for a non-empty URL; an empty one hides the ImageView.
            ImageUtil.with(mActivity).displayImage(imageView, bean.getImg());
        }
    }

    private void createView() {
        if (mActivity == null) {
            return;
        }
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // Inflated with attachToRoot false, then added below with its own FrameLayout parameters.
        mFloatView = LayoutInflater.from(mActivity).inflate(R.layout.layout_float_entry, content, false);
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is read when the click happens, so the latest update() decides the
                // action, and a null bean makes the click do nothing.
                if (mFloatViewBean != null) {
                    Utils.doAction(mActivity, mFloatViewBean.getAction(), mPageTag);
                }
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END);
        int margin = Utils.dip2px(16);
        // 16dp margins on the sides and top and four times that, 64dp, at the bottom.
        params.setMargins(margin, margin, margin, margin * 4);
        // Added only once, because createView runs only while mFloatView is null.
        content.addView(mFloatView, params);
    }

    private void applyVisibility() {
        if (mFloatView != null) {
            mFloatView.setVisibility(mVisible && mFloatViewBean != null ? View.VISIBLE : View.GONE);
        }
    }
}
