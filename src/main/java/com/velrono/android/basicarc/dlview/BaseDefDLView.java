/*
 * Renders dynamic data through the template that the data's dynamic map stores under "normal".
 * Events from the layout engine all pass through onClickEvent. There, only clicks that carry an
 * action name are reported: once per link, or once with a null URL when there are no links. Links
 * that use the app's own scheme are also opened through the router.
 */
package com.velrono.android.basicarc.dlview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.interfaces.OnEventListener;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.module.router.IfanliRouteHelper;
import com.velrono.protobuf.template.vo.LayoutTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单个动态布局视图（如新闻页头部）：用数据的 "normal" 模板渲染，槽位点击通过 {@link ClickCallback} 报告，
 * 点击的链接是本应用的路由链接时同时打开它
 */
public class BaseDefDLView extends DLView {

    private static final String TEMPLATE_KEY_NORMAL = "normal";

    public interface ClickCallback {
        /**
         * @param bind            被点击的动作名（槽位名）
         * @param url             动作的链接或标记，没有时为 null
         * @param urlReplacements 暂无，空列表
         * @param dyData          当前数据
         * @param dypUrlToId      暂无，空表
         */
        void onViewClicked(String bind, String url, List<String> urlReplacements,
                           IDynamicData dyData, Map<String, String> dypUrlToId);
    }

    private ClickCallback mClickCallback;
    private IDynamicData mDynamicData;

    public BaseDefDLView(Context context) {
        this(context, null);
    }

    public BaseDefDLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every engine event goes through onClickEvent, and its boolean result is returned to the
        // engine.
        setOnEventListener(new OnEventListener() {
            @Override
            public boolean onEvent(int eventId, DLView view, String eventName, Map<String, String> map) {
                return onClickEvent(eventName, map);
            }
        });
    }

    public void setClickCallback(ClickCallback clickCallback) {
        mClickCallback = clickCallback;
    }

    /**
     * 换数据重新渲染；null 清空
     */
    public void updateDynamicData(@Nullable IDynamicData data) {
        // Stored before rendering, so click callbacks always pass the data currently shown.
        mDynamicData = data;
        if (data == null) {
            // Null data renders with no template, layout or actions, which clears the view.
            render(null, null, null, 1.0f);
            return;
        }
        LayoutTemplate template = null;
        Map<String, Integer> dynamicMap = data.getDynamicMap();
        // A missing dynamic map or a missing "normal" key leaves the template null, and render
        // still gets the layout data and actions.
        Integer templateId = dynamicMap != null ? dynamicMap.get(TEMPLATE_KEY_NORMAL) : null;
        if (templateId != null) {
            template = data.getTemplateData(templateId);
        }
        render(template, data.getDlLayoutData(), data.getDlActionList(), 1.0f);
    }

    private boolean onClickEvent(String eventName, Map<String, String> map) {
        // KEY_ACTION_NAME and EVENT_CLICK are inherited from DLView, and a null event map is
        // treated like a missing action name.
        String name = map != null ? map.get(KEY_ACTION_NAME) : null;
        // 没有对应动作的点击不报告
        if (!EVENT_CLICK.equals(eventName) || name == null) {
            return false;
        }
        List<String> links = getLinks(map);
        if (links.isEmpty()) {
            // A click without links is still reported once, with a null URL.
            notifyClicked(name, null);
            return true;
        }
        for (String link : links) {
            // Each link is reported separately, so one click can produce several callbacks.
            notifyClicked(name, link);
            // Only links that start with the app's scheme followed by "://" are routed; other
            // links are only reported.
            if (link.startsWith(VelronoConfig.VELRONO_SCHEME + "://")) {
                IfanliRouteHelper.route(getContext(), link, null, null);
            }
        }
        return true;
    }

    private void notifyClicked(String name, String url) {
        if (mClickCallback != null) {
            // Every call passes a new empty list and map, so callers can modify them without
            // affecting other callbacks.
            mClickCallback.onViewClicked(name, url, new ArrayList<String>(), mDynamicData, new HashMap<String, String>());
        }
    }
}
