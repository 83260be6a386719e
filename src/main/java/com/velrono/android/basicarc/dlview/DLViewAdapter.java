/*
 * Adapts a RecyclerView list in which each item is drawn either by a DLView from a layout template
 * or by a regular layout from the base adapter. getDefItemViewType sends items whose value reports
 * isDynamicBean to view type 0. onCreateDefViewHolder builds a full-width DLView for that type,
 * and bindItem hands those holders to convertToDLView, which renders the view and attaches an
 * ItemEventListener. Clicks from the DLView pass through the optional EventProcessorCallback and
 * then go to the router with the Fragment set by setFragment, which onDestroy clears.
 */
package com.velrono.android.basicarc.dlview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.velrono.android.basicarc.dlview.eventprocessor.EventProcessorCallback;
import com.velrono.android.basicarc.dlview.eventprocessor.EventProcessorParam;
import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.interfaces.OnEventListener;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.basicarc.ui.adapter.BaseRecyclerAdapter;
import com.velrono.android.module.router.IfanliRouteHelper;
import com.velrono.android.module.superfan.search.result.ui.view.adapter.ExtendedViewHolder;
import com.velrono.protobuf.template.vo.LayoutTemplate;

import java.util.List;
import java.util.Map;

/**
 * 支持动态布局的列表 adapter。
 * <p>
 * 值为动态数据（isDynamicBean）的条目都用同一个 view 类型 {@link #ITEM_TYPE_DYNAMIC}（0），条目视图是 DLView，
 * 绑定走 {@link #convertToDLView}；其他条目按 item type 用 addItemType 登记的布局，绑定走 {@link #convert}。
 * 条目点击：先问 {@link #getEventProcessorCallback}，未拦截时把动作链接（可被改写）交给路由打开。
 */
public abstract class DLViewAdapter<T extends IDynamicData, K extends ViewItem<T>, VH extends ExtendedViewHolder>
        extends BaseRecyclerAdapter<K, VH> {

    /** 动态布局条目的 view 类型 */
    public static final int ITEM_TYPE_DYNAMIC = 0;

    private static final String TEMPLATE_KEY_NORMAL = "normal";

    /**
     * Read when a click happens, not when the item is bound, so clicks after onDestroy pass a null
     * Fragment to the callback and the router.
     */
    private Fragment mFragment;

    public DLViewAdapter(List<K> data) {
        super(data);
    }

    /**
     * 条目所在的 Fragment：交给点击处理，路由从它启动页面
     */
    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        mFragment = null;
    }

    /**
     * 某类条目的点击处理，默认没有
     */
    protected EventProcessorCallback getEventProcessorCallback(int itemType) {
        return null;
    }

    /**
     * 模板尺寸倍数
     */
    protected float getReferMulti() {
        return 1.0f;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // A null item or a null value is not treated as dynamic and falls back to the base
        // adapter's type.
        K item = getData().get(position);
        if (item != null && item.getValue() != null && item.getValue().isDynamicBean()) {
            return ITEM_TYPE_DYNAMIC;
        }
        return super.getDefItemViewType(position);
    }

    @Override
    protected VH onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_DYNAMIC) {
            DLView dlView = new DLView(parent.getContext());
            // Width fills the list and height follows the rendered slots, because the DLView
            // stacks its slot views vertically.
            dlView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return createBaseViewHolder(dlView);
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    protected void bindItem(VH helper, K item) {
        // The choice follows the holder's view type rather than the item, so a holder created as a
        // DLView is always bound with convertToDLView.
        if (helper.getItemViewType() == ITEM_TYPE_DYNAMIC) {
            convertToDLView(helper, item);
        } else {
            convert(helper, item);
        }
    }

    /**
     * 渲染动态布局条目。每次绑定都重设 DLView 的事件监听，子类在此之后包装的监听不会层层嵌套
     */
    protected void convertToDLView(VH helper, K item) {
        // Returns without rendering when the holder's view is not a DLView or there is no value,
        // so the view keeps whatever it showed before.
        if (!(helper.itemView instanceof DLView) || item == null || item.getValue() == null) {
            return;
        }
        T value = item.getValue();
        DLView dlView = (DLView) helper.itemView;
        // A null template makes render remove every slot view; otherwise slots are rebuilt only
        // when the template object or the multiplier changes.
        dlView.render(getTemplate(value), value.getDlLayoutData(), value.getDlActionList(), getReferMulti());
        // Each bind replaces the listener, so a click reports the item bound now and not the one
        // the recycled view held before.
        dlView.setOnEventListener(new ItemEventListener(item));
    }

    private LayoutTemplate getTemplate(T value) {
        Map<String, Integer> dynamicMap = value.getDynamicMap();
        // Only the "normal" state is read; a null map or a missing key gives a null template.
        Integer templateId = dynamicMap != null ? dynamicMap.get(TEMPLATE_KEY_NORMAL) : null;
        return templateId != null ? value.getTemplateData(templateId) : null;
    }

    /**
     * 条目点击：回调拦截则结束；否则取动作链接，经回调改写后逐个交给路由
     */
    private class ItemEventListener implements OnEventListener {

        private final K mItem;

        ItemEventListener(K item) {
            mItem = item;
        }

        @Override
        public boolean onEvent(int eventId, DLView view, String eventName, Map<String, String> map) {
            // Only click events are handled; any other event returns false so the caller treats it
            // as unhandled.
            if (!DLView.EVENT_CLICK.equals(eventName)) {
                return false;
            }
            Fragment fragment = mFragment;
            EventProcessorParam param = new EventProcessorParam(view, mItem, fragment);
            // The callback is always looked up with the dynamic view type, not the item's own
            // type.
            EventProcessorCallback callback = getEventProcessorCallback(ITEM_TYPE_DYNAMIC);
            // A true result ends the click before any link is read or routed.
            if (callback != null && callback.intercept(param)) {
                return true;
            }
            // Links are read from link0, link1 and so on, stopping at the first missing index;
            // with no matching action the list is empty.
            List<String> links = DLView.getLinks(map);
            if (callback != null) {
                // The callback may drop, add or reorder links; a null result counts as no links.
                links = callback.dealActionLink(param, links);
            }
            // Returns false when nothing is left to open, for example a tap on a view with no root
            // action and no callback that adds links.
            if (links == null || links.isEmpty()) {
                return false;
            }
            // Falls back to the adapter's mContext when the event carries no view.
            Context context = view != null ? view.getContext() : mContext;
            // Links are routed one by one in list order, so a map with link0 = a and link1 = b
            // opens a and then b.
            for (String link : links) {
                IfanliRouteHelper.route(context, link, fragment, null);
            }
            return true;
        }
    }
}
