/*
 * Builds the dialog layout in code: a grey hint line, then one 44dp row for each non-null
 * FilterWord. Tapping a row first passes that word to the optional OnDislikeItemClick listener and
 * then dismisses the dialog, so the listener runs while the dialog is still showing.
 */
package com.velrono.android.module.news.detail.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeDialogAbstract;
import com.velrono.android.basicarc.util.Utils;

import java.util.List;

/**
 * 广告“不感兴趣”弹窗：列出广告给出的理由，点选一项后回调并关闭
 */
public class DislikeDialog extends TTDislikeDialogAbstract {

    /**
     * Receives the FilterWord of the tapped row.
     */
    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    /**
     * Reasons supplied by the caller. If this is null, only the title row is shown.
     */
    private final List<FilterWord> mFilterWords;

    /**
     * Read at click time, so it can be set after the dialog is shown. If it is null, the callback
     * is skipped and the dialog still closes.
     */
    private OnDislikeItemClick mOnDislikeItemClick;

    public DislikeDialog(Context context, List<FilterWord> filterWords) {
        super(context);
        mFilterWords = filterWords;
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be removed before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(createContentView());
    }

    private View createContentView() {
        Context context = getContext();
        // This is 16dp in pixels. The vertical padding of the container and title uses half of it
        // (8dp), and the horizontal padding uses the full 16dp.
        int padding = Utils.dip2px(16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(0, padding / 2, 0, padding / 2);

        TextView title = new TextView(context);
        title.setText("选择不感兴趣的理由");
        title.setTextColor(Color.parseColor("#999999"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        title.setPadding(padding, padding / 2, padding, padding / 2);
        content.addView(title);

        if (mFilterWords != null) {
            for (final FilterWord filterWord : mFilterWords) {
                // Null entries are skipped rather than rendered as empty rows.
                if (filterWord == null) {
                    continue;
                }
                TextView item = new TextView(context);
                item.setText(filterWord.getName());
                item.setTextColor(Color.parseColor("#333333"));
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                item.setGravity(Gravity.CENTER_VERTICAL);
                item.setPadding(padding, 0, padding, 0);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnDislikeItemClick != null) {
                            mOnDislikeItemClick.onItemClick(filterWord);
                        }
                        dismiss();
                    }
                });
                // Each row fills the width and has a fixed height of 44dp, with its text centred
                // vertically.
                content.addView(item, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(44)));
            }
        }
        return content;
    }
}
