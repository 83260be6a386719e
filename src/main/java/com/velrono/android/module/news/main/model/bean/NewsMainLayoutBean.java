/*
 * Gson result of the layout request. It carries the page layout, categories and their
 * configurations, templates, a header, an extra action, a tip, a refresh delay, an ad limit and a
 * floating view. Like the header response, processDlToPbBean builds an id-keyed protobuf template
 * map and then converts the embedded header with it; it should run on a worker thread before the
 * header is rendered. NewsModel reads this bean's template list to build its header request.
 */
package com.velrono.android.module.news.main.model.bean;

import android.support.annotation.WorkerThread;

import com.velrono.android.basicarc.model.bean.FloatViewBean;
import com.velrono.android.basicarc.model.bean.LayoutBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.dljsonbeans.LayoutTemplatesBean;
import com.velrono.protobuf.template.vo.LayoutTemplate;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class NewsMainLayoutBean {

    @SerializedName("layout")
    private List<LayoutBean> mLayout;

    @SerializedName("cats")
    private NewsCatsBean mCatsBean;

    @SerializedName("catsSubConf")
    private NewsCatsConfsBean mCatsConfsBean;

    @SerializedName("layoutTemplates")
    private List<LayoutTemplatesBean> mLayoutTemplatesBeans;

    @SerializedName("header")
    private NewsMainHeaderBean mHeaderBean;

    @SerializedName("additionAction")
    private SuperfanActionBean mAdditionAction;

    @SerializedName("tip")
    private NewsTipBean mTip;

    /**
     * Float from "refreshDelay"; 0 when the key is absent.
     */
    @SerializedName("refreshDelay")
    private float mRefreshDelay;

    /**
     * 0 when "adLimit" is absent.
     */
    @SerializedName("adLimit")
    private int mAdLimit;

    @SerializedName("suspended")
    private FloatViewBean suspended;

    /**
     * Built by processDlToPbBean; null before that call or when no non-null template exists.
     */
    private HashMap<Integer, LayoutTemplate> templateContentMap;

    @WorkerThread
    public void processDlToPbBean() {
        convertTemplateContentMap();
        processDlToPbBeanForItems();
    }

    /**
     * Passes the map by reference, so the header looks up exactly this bean's templates.
     */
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
            // A repeated id replaces the earlier entry, e.g. two templates with id 5 leave only
            // the second.
            templateContentMap.put(bean.getId(), bean.convertToPb());
        }
    }

    public List<LayoutBean> getLayout() {
        return mLayout;
    }

    public NewsCatsBean getCatsBean() {
        return mCatsBean;
    }

    public NewsCatsConfsBean getCatsConfsBean() {
        return mCatsConfsBean;
    }

    public HashMap<Integer, LayoutTemplate> getTemplateContentMap() {
        return templateContentMap;
    }

    public NewsMainHeaderBean getHeaderBean() {
        return mHeaderBean;
    }

    public SuperfanActionBean getAdditionAction() {
        return mAdditionAction;
    }

    public NewsTipBean getTip() {
        return mTip;
    }

    public float getRefreshDelay() {
        return mRefreshDelay;
    }

    public List<LayoutTemplatesBean> getLayoutTemplatesBeans() {
        return mLayoutTemplatesBeans;
    }

    /**
     * Setting a new list leaves templateContentMap untouched until processDlToPbBean runs again,
     * and that run adds or overwrites entries without removing old ids.
     */
    public void setLayoutTemplatesBeans(List<LayoutTemplatesBean> mLayoutTemplatesBeans) {
        this.mLayoutTemplatesBeans = mLayoutTemplatesBeans;
    }

    public FloatViewBean getSuspended() {
        return suspended;
    }

    public void setSuspended(FloatViewBean suspended) {
        this.suspended = suspended;
    }

    public int getAdLimit() {
        return mAdLimit;
    }
}
