/*
 * Holds one feed item together with what a dynamic layout needs to render it: a template table
 * keyed by id, a name-to-id map, and layout data and actions. Layout data and actions arrive as
 * JSON-side beans through setDlData and setDlActions. They become visible through getDlLayoutData
 * and getDlActionList only after processDlToPbBean converts them on a worker thread; before that
 * both getters return null. The item counts as dynamic only when the name-to-id map is non-empty,
 * whether or not conversion has run.
 */
package com.velrono.android.module.news.feed.model.bean;

import android.support.annotation.WorkerThread;

import com.velrono.android.basicarc.dlview.IDynamicData;
import com.velrono.android.basicarc.model.bean.dljsonbeans.LayoutActionBean;
import com.velrono.android.basicarc.model.bean.dljsonbeans.LayoutDataBean;
import com.velrono.protobuf.common.vo.LayoutActionBFVO;
import com.velrono.protobuf.template.vo.LayoutData;
import com.velrono.protobuf.template.vo.LayoutTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedDynamicBean implements IDynamicData {

    /**
     * Category codes for news and ad items; FeedExpressAdDynamicBean returns
     * CATEGORY_TYPE_AD_TT_EXPRESS from getItemType, so these values also serve as list item types.
     */
    public static final int CATEGORY_TYPE_NEWS_TT = 101;
    public static final int CATEGORY_TYPE_NEWS_VIDEO_TT = 102;
    public static final int CATEGORY_TYPE_NEWS_HOT_VIDEO_TT = 103;
    public static final int CATEGORY_TYPE_AD_TT = 201;
    public static final int CATEGORY_TYPE_AD_TT_EXPRESS= 203;
    public static final int CATEGORY_TYPE_VIDEO_AD_TT = 202;

    /**
     * Typed as Object so any news or ad payload can be attached; callers must cast it back to the
     * type they stored.
     */
    private Object mNewsFeedBean;
    private HashMap<Integer, LayoutTemplate> templateData;
    private List<LayoutData> layoutData;
    private List<LayoutActionBFVO> dlActionList;

    /**
     * JSON-side inputs, cleared by processDlToPbBean once converted, so they hold data only
     * between the setter and the conversion.
     */
    private List<LayoutDataBean> dlData;
    private List<LayoutActionBean> dlActions;
    private Map<String, Integer> templateMap;
    private int mCategoryType;

    public void setNewsFeedBean(Object newsFeedBean) {
        mNewsFeedBean = newsFeedBean;
    }

    public Object getNewsFeedBean() {
        return mNewsFeedBean;
    }

    public void setTemplateData(HashMap<Integer, LayoutTemplate> templateMap) {
        this.templateData = templateMap;
    }

    public void setDlData(List<LayoutDataBean> dlDataList) {
        this.dlData = dlDataList;
    }

    public void setDlActions(List<LayoutActionBean> dlActions) {
        this.dlActions = dlActions;
    }

    public void setTemplateMap(Map<String, Integer> templateMap) {
        this.templateMap = templateMap;
    }

    public void setCategoryType(int categoryType) {
        mCategoryType = categoryType;
    }

    @Override
    public Map<String, Integer> getDynamicMap() {
        return templateMap;
    }

    @Override
    public LayoutTemplate getTemplateData(int templateId) {
        // Returns null both when no template table was set and when the id is absent from it.
        return templateData != null ? templateData.get(templateId) : null;
    }

    @Override
    public List<LayoutData> getDlLayoutData() {
        return layoutData;
    }

    @Override
    public boolean isDynamicBean() {
        // An empty map counts as not dynamic, the same as a null one.
        return templateMap != null && templateMap.size() > 0;
    }

    @Override
    public List<LayoutActionBFVO> getDlActionList() {
        return dlActionList;
    }

    public int getCategoryType() {
        return mCategoryType;
    }

    /**
     * 该方法耗时操作，例如{@link LayoutDataBean#convertToPb()}，所以只能放到WorkThread调用。
     *
     * @see LayoutDataBean#convertToPb()
     * @see LayoutActionBean#convertToPb()
     */
    @WorkerThread
    public void processDlToPbBean() {
        // Null entries are skipped, so layoutData can be shorter than the input: three beans with
        // one null give two converted items. A null dlData leaves any earlier layoutData
        // untouched.
        if (dlData != null) {
            layoutData = new ArrayList<>();
            for (LayoutDataBean itemData : dlData) {
                if (null == itemData) continue;
                LayoutData pbItem = itemData.convertToPb();
                layoutData.add(pbItem);
            }
            // Dropping the source makes a repeat call leave layoutData as it is until setDlData
            // supplies new input.
            dlData = null;
        }

        // Actions follow the same rules as layout data: null entries are skipped and the source is
        // cleared afterwards.
        if (dlActions != null) {
            dlActionList = new ArrayList<>();
            for (LayoutActionBean action : dlActions) {
                if (action == null) continue;
                LayoutActionBFVO pbAction = action.convertToPb();
                dlActionList.add(pbAction);
            }
            dlActions = null;
        }
    }
}
