/*
 * Header data that is both a parsed bean and an IDynamicData source for dynamic layout rendering.
 * processDlToPbBean turns the JSON-side data and action lists into protobuf lists and stores the
 * template map the owning bean built. Until it runs, the layout-data, action and template getters
 * return null. isDynamicBean is true only when templateMap has at least one entry.
 */
package com.velrono.android.module.news.main.model.bean;

import android.support.annotation.WorkerThread;

import com.velrono.android.basicarc.dlview.IDynamicData;
import com.velrono.android.basicarc.model.bean.dljsonbeans.LayoutActionBean;
import com.velrono.android.basicarc.model.bean.dljsonbeans.LayoutDataBean;
import com.velrono.protobuf.common.vo.LayoutActionBFVO;
import com.velrono.protobuf.template.vo.LayoutData;
import com.velrono.protobuf.template.vo.LayoutTemplate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsMainHeaderBean implements IDynamicData, Serializable {

    private static final long serialVersionUID = 207400290653801236L;

    /**
     * JSON-side actions; converted into dlActionList and then set to null by processDlToPbBean.
     */
    private List<LayoutActionBean> dlActions;

    private List<LayoutActionBFVO> dlActionList;

    private List<LayoutDataBean> dlData;

    private List<LayoutData> layoutData;

    /**
     * Template id to protobuf template; holds the same map instance the caller passed in, not a
     * copy.
     */
    private HashMap<Integer, LayoutTemplate> templateData;

    private Map<String, Integer> templateMap;

    @Override
    public Map<String, Integer> getDynamicMap() {
        return templateMap;
    }

    @Override
    public LayoutTemplate getTemplateData(int key) {
        // Null until processDlToPbBean has run, so an earlier lookup returns null.
        if (templateData != null) {
            return templateData.get(key);
        }
        return null;
    }

    @Override
    public List<LayoutData> getDlLayoutData() {
        return layoutData;
    }

    @Override
    public boolean isDynamicBean() {
        return templateMap != null && templateMap.size() > 0;
    }

    @Override
    public List<LayoutActionBFVO> getDlActionList() {
        return dlActionList;
    }

    /**
     * Worker thread only. Converts each non-null entry to protobuf and skips null entries, then
     * sets the source list to null. A second call therefore keeps the lists already converted
     * instead of clearing them, and only swaps the template map.
     */
    @WorkerThread
    public void processDlToPbBean(HashMap<Integer, LayoutTemplate> templateContentMap) {
        templateData = templateContentMap;
        if (dlData != null) {
            layoutData = new ArrayList<>();
            for (LayoutDataBean dataBean : dlData) {
                if (dataBean == null) {
                    continue;
                }
                layoutData.add(dataBean.convertToPb());
            }
            dlData = null;
        }
        if (dlActions != null) {
            dlActionList = new ArrayList<>();
            for (LayoutActionBean actionBean : dlActions) {
                if (actionBean == null) {
                    continue;
                }
                dlActionList.add(actionBean.convertToPb());
            }
            dlActions = null;
        }
    }

}
