/*
 * Per-category configuration read by Gson: a numeric category id, an optional custom title and an
 * insertion rule.
 */
package com.velrono.android.module.news.main.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsCategoryConfigBean implements Serializable {

    private static final long serialVersionUID = -7888043149132160174L;

    /**
     * Stays 0 when catId is missing from the JSON.
     */
    @SerializedName("catId")
    private int mCatId;

    @SerializedName("customTitle")
    private String mCustomTitle;

    @SerializedName("insertRule")
    private InsertRuleBean mInsertRule;

    public int getCatId() {
        return mCatId;
    }

    public String getCustomTitle() {
        return mCustomTitle;
    }

    public InsertRuleBean getInsertRule() {
        return mInsertRule;
    }

    /**
     * Lets callers replace the parsed title and rule after deserialization.
     */
    public void setCustomTitle(String mCustomTitle) {
        this.mCustomTitle = mCustomTitle;
    }

    public void setInsertRule(InsertRuleBean mInsertRule) {
        this.mInsertRule = mInsertRule;
    }
}
