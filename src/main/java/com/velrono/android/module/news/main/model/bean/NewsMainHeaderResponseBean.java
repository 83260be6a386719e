/*
 * Gson result of the header request: a header, the layout templates it refers to, an extra action
 * and a tip. processDlToPbBean is meant for a worker thread. It first builds a map from template
 * id to protobuf template, then gives that map to the header so the header can convert its own
 * data and actions. The order matters because the header stores whatever map reference it
 * receives, which would be null if the steps were swapped.
 */
package com.velrono.android.module.news.main.model.bean;

import android.support.annotation.WorkerThread;

import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.dljsonbeans.LayoutTemplatesBean;
import com.velrono.protobuf.template.vo.LayoutTemplate;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class NewsMainHeaderResponseBean {

    @SerializedName("header")
    private NewsMainHeaderBean mHeaderBean;

    @SerializedName("layoutTemplates")
    private List<LayoutTemplatesBean> mLayoutTemplatesBeans;

    @SerializedName("additionAction")
    private SuperfanActionBean mAdditionAction;

    @SerializedName("tip")
    private NewsTipBean mTip;

    /**
     * Stays null when there are no templates or every entry is null, so consumers must handle a
     * null map.
     */
    private HashMap<Integer, LayoutTemplate> templateContentMap;

    @WorkerThread
    public void processDlToPbBean() {
        convertTemplateContentMap();
        processDlToPbBeanForItems();
    }

    private void processDlToPbBeanForItems() {
        if (mHeaderBean != null) {
            mHeaderBean.processDlToPbBean(templateContentMap);
        }
    }

    private void convertTemplateContentMap() {
        if (mLayoutTemplatesBeans == null) {
            return;
        }
        for (LayoutTemplatesBean bean : mLayoutTemplatesBeans) {
            if (bean == null) {
                continue;
            }
            if (templateContentMap == null) {
                templateContentMap = new HashMap<>();
            }
            // A repeated id overwrites the earlier template, so the last one wins.
            templateContentMap.put(bean.getId(), bean.convertToPb());
        }
    }

    public NewsMainHeaderBean getHeaderBean() {
        return mHeaderBean;
    }

    public List<LayoutTemplatesBean> getLayoutTemplatesBeans() {
        return mLayoutTemplatesBeans;
    }

    public void setLayoutTemplatesBeans(List<LayoutTemplatesBean> mLayoutTemplatesBeans) {
        this.mLayoutTemplatesBeans = mLayoutTemplatesBeans;
    }

    public SuperfanActionBean getAdditionAction() {
        return mAdditionAction;
    }

    public NewsTipBean getTip() {
        return mTip;
    }

    public HashMap<Integer, LayoutTemplate> getTemplateContentMap() {
        return templateContentMap;
    }
}
