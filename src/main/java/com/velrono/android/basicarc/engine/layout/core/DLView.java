/*
 * Builds a vertical stack of child views from a template's slots, fills them by name from layout
 * data, and turns taps into click events for an OnEventListener. render is the only entry point.
 * buildSlots runs only when the template object or the size multiplier differs from the last call,
 * while fillData and bindActions run on every call, so a recycled view keeps its slot views and
 * gets fresh content and listeners. mSlotViews maps each named slot to its view and is shared by
 * filling, action binding and findViewByName. dispatchClick packs an action's click links into the
 * event map that getLinks unpacks.
 */
package com.velrono.android.basicarc.engine.layout.core;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.engine.layout.interfaces.OnEventListener;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.protobuf.common.vo.LayoutActionBFVO;
import com.velrono.protobuf.common.vo.LayoutEventBFVO;
import com.velrono.protobuf.template.vo.LayoutData;
import com.velrono.protobuf.template.vo.LayoutSlot;
import com.velrono.protobuf.template.vo.LayoutTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态布局视图：按模板的槽位从上到下各建一个子 View（text → TextView，image → ImageView，
 * container → FrameLayout），按名字填入数据，点击转成 {@link OnEventListener#onEvent} 的 "click" 事件。
 * <p>
 * 动作按名字对应："root" 作用于整个视图，与槽位同名的作用于该槽位。整个视图总是可点击的，
 * 没有 root 动作时事件不带链接。
 */
public class DLView extends LinearLayout {

    public static final int EVENT_ID_CLICK = 1;
    public static final String EVENT_CLICK = "click";

    /** 事件参数：动作名（没有对应动作时不放） */
    public static final String KEY_ACTION_NAME = "actionName";
    /** 事件参数：链接按顺序放在 link0、link1…… */
    public static final String KEY_LINK_PREFIX = "link";

    public static final String ACTION_ROOT = "root";

    /**
     * The last template built. It is compared by reference, so an equal but separate template
     * object still causes a rebuild.
     */
    private LayoutTemplate mTemplate;
    private float mReferMulti = 1.0f;
    /**
     * Named slot views in template order; slots without a name are added to the layout but are
     * never filled or bound.
     */
    private final Map<String, View> mSlotViews = new LinkedHashMap<>();
    private OnEventListener mOnEventListener;

    public DLView(Context context) {
        this(context, null);
    }

    public DLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * 用模板、数据和动作渲染；模板（或倍数）没变时复用已建好的槽位，只重新填数据
     *
     * @param referMulti 尺寸倍数，模板里的 dp/sp 乘以它
     */
    public void render(@Nullable LayoutTemplate template, @Nullable List<LayoutData> data,
                       @Nullable List<LayoutActionBFVO> actions, float referMulti) {
        // Both values are compared exactly; going from a non-null template to a null one also
        // rebuilds, which removes all children.
        if (template != mTemplate || referMulti != mReferMulti) {
            buildSlots(template, referMulti);
        }
        fillData(data);
        bindActions(actions);
    }

    @Nullable
    public View findViewByName(String name) {
        // Returns null for unknown names; callers use it to reach a container slot's FrameLayout
        // and add their own views.
        return mSlotViews.get(name);
    }

    public OnEventListener getOnEventListener() {
        return mOnEventListener;
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }

    /**
     * 取出事件参数里按顺序的链接
     */
    public static List<String> getLinks(@Nullable Map<String, String> map) {
        // Never returns null; a null map gives an empty list.
        List<String> links = new ArrayList<>();
        if (map == null) {
            return links;
        }
        // Stops at the first gap, so a map holding only link0 and link2 returns just link0's
        // value.
        for (int i = 0; map.containsKey(KEY_LINK_PREFIX + i); i++) {
            links.add(map.get(KEY_LINK_PREFIX + i));
        }
        return links;
    }

    private void buildSlots(@Nullable LayoutTemplate template, float referMulti) {
        // Old children and name mappings are dropped first, so slots from the previous template
        // never linger.
        removeAllViews();
        mSlotViews.clear();
        // Stored even when null, so a later render with a null template does not rebuild again.
        mTemplate = template;
        mReferMulti = referMulti;
        if (template == null) {
            return;
        }
        for (LayoutSlot slot : template.getSlots()) {
            View view = createSlotView(slot, referMulti);
            // A fixed size is in dp scaled by the multiplier. For example, width 100 with
            // multiplier 1.5 on a density-2 screen gives 100×1.5×2+0.5 = 300.5, truncated to 300
            // px. A non-positive width fills the parent and a non-positive height wraps content.
            int width = slot.getWidth() > 0 ? dp2px(slot.getWidth() * referMulti) : ViewGroup.LayoutParams.MATCH_PARENT;
            int height = slot.getHeight() > 0 ? dp2px(slot.getHeight() * referMulti) : ViewGroup.LayoutParams.WRAP_CONTENT;
            addView(view, new LinearLayout.LayoutParams(width, height));
            // With duplicate names, the later slot's view replaces the earlier one in the map, so
            // only the later view is filled and bound.
            if (slot.getName() != null) {
                mSlotViews.put(slot.getName(), view);
            }
        }
    }

    private View createSlotView(LayoutSlot slot, float referMulti) {
        // Any type other than text or image falls through to an empty FrameLayout.
        if (LayoutSlot.TYPE_TEXT.equals(slot.getType())) {
            TextView textView = new TextView(getContext());
            if (slot.getTextSize() > 0) {
                // Size is in sp scaled by the multiplier; a non-positive size keeps the TextView
                // default.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, slot.getTextSize() * referMulti);
            }
            if (!TextUtils.isEmpty(slot.getTextColor())) {
                try {
                    textView.setTextColor(Color.parseColor(slot.getTextColor()));
                } catch (IllegalArgumentException e) {
                    // 颜色写错时用默认颜色
                }
            }
            // The line limit and the trailing ellipsis apply only when maxLines is positive.
            if (slot.getMaxLines() > 0) {
                textView.setMaxLines(slot.getMaxLines());
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }
            return textView;
        }
        if (LayoutSlot.TYPE_IMAGE.equals(slot.getType())) {
            ImageView imageView = new ImageView(getContext());
            if (slot.getHeight() > 0) {
                // A fixed height crops the image to fill the slot.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                // 高度包裹内容时按图片比例撑开
                imageView.setAdjustViewBounds(true);
            }
            return imageView;
        }
        return new FrameLayout(getContext());
    }

    /**
     * 文字槽位显示 text，没有 text 时显示富文本（按纯文字）；图片槽位加载 url。
     * 没有数据的文字/图片槽位隐藏，容器槽位不动（由使用方往里放 View）
     */
    private void fillData(@Nullable List<LayoutData> data) {
        // For duplicate data names the last entry wins; entries without a name are ignored.
        Map<String, LayoutData> dataMap = new HashMap<>();
        if (data != null) {
            for (LayoutData item : data) {
                if (item != null && item.getName() != null) {
                    dataMap.put(item.getName(), item);
                }
            }
        }
        for (Map.Entry<String, View> entry : mSlotViews.entrySet()) {
            View view = entry.getValue();
            LayoutData item = dataMap.get(entry.getKey());
            if (view instanceof TextView) {
                String text = null;
                if (item != null) {
                    // Non-empty text wins; otherwise richText is shown as is.
                    text = !TextUtils.isEmpty(item.getText()) ? item.getText() : item.getRichText();
                }
                ((TextView) view).setText(text == null ? "" : text);
                // Hidden when both fields are empty or no data matches the slot name, so absent
                // fields take no space.
                view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
            } else if (view instanceof ImageView) {
                String url = item != null ? item.getImageUrl() : null;
                ImageView imageView = (ImageView) view;
                if (TextUtils.isEmpty(url)) {
                    ImageUtil.with(getContext()).displayImage(imageView, null);
                    imageView.setVisibility(GONE);
                } else {
                    imageView.setVisibility(VISIBLE);
                    ImageUtil.with(getContext()).displayImage(imageView, url);
                }
            }
        }
    }

    private void bindActions(@Nullable List<LayoutActionBFVO> actions) {
        for (View view : mSlotViews.values()) {
            // Clears the listeners from the previous render, because slot views are reused and
            // would otherwise keep an earlier item's actions.
            view.setOnClickListener(null);
            view.setClickable(false);
        }
        LayoutActionBFVO rootAction = null;
        if (actions != null) {
            for (final LayoutActionBFVO action : actions) {
                if (action == null || action.getName() == null) {
                    continue;
                }
                if (ACTION_ROOT.equals(action.getName())) {
                    // With several root actions, the last one wins.
                    rootAction = action;
                    continue;
                }
                // Actions that name no slot are ignored. A slot with a listener handles its own
                // tap, so the root listener does not fire for it.
                View slotView = mSlotViews.get(action.getName());
                if (slotView != null) {
                    slotView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dispatchClick(action);
                        }
                    });
                }
            }
        }
        final LayoutActionBFVO root = rootAction;
        // Set on every render even when there is no root action, so a tap on the view always emits
        // a click event, with an empty map in that case.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(root);
            }
        });
    }

    private void dispatchClick(@Nullable LayoutActionBFVO action) {
        // Without a listener the tap does nothing.
        if (mOnEventListener == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        if (action != null) {
            map.put(KEY_ACTION_NAME, action.getName());
            int index = 0;
            // Only click events with a non-empty action become links, numbered without gaps; for
            // example, events click:A, show:B, click with an empty action, click:C give link0=A
            // and link1=C.
            for (LayoutEventBFVO event : action.getEvents()) {
                if (EVENT_CLICK.equals(event.getEvent()) && !TextUtils.isEmpty(event.getAction())) {
                    map.put(KEY_LINK_PREFIX + index, event.getAction());
                    index++;
                }
            }
        }
        mOnEventListener.onEvent(EVENT_ID_CLICK, this, EVENT_CLICK, map);
    }

    private int dp2px(float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
