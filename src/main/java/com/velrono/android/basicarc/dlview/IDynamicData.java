/*
 * Data an item exposes for dynamic layout: DLViewAdapter reads the template id stored under
 * "normal", resolves it with getTemplateData, and renders the layout data and actions into a
 * DLView.
 */
package com.velrono.android.basicarc.dlview;

import com.velrono.protobuf.common.vo.LayoutActionBFVO;
import com.velrono.protobuf.template.vo.LayoutData;
import com.velrono.protobuf.template.vo.LayoutTemplate;

import java.util.List;
import java.util.Map;

/**
 * 可按动态布局渲染的数据
 */
public interface IDynamicData {

    /**
     * 状态 → 模板 id，如 {"normal": 701}
     */
    Map<String, Integer> getDynamicMap();

    LayoutTemplate getTemplateData(int templateId);

    List<LayoutData> getDlLayoutData();

    /**
     * Decides whether DLViewAdapter gives the item the dynamic view type.
     */
    boolean isDynamicBean();

    List<LayoutActionBFVO> getDlActionList();
}
