/*
 * Category entry holding four JSON fields plus a nested action, exposed through read-only getters.
 * equals and hashCode cover every field, so two lists built from the same data compare equal
 * through List.equals. For the action, equality is whatever SuperfanActionBean.equals decides.
 */
package com.velrono.android.module.main.brick.bean;

import com.google.gson.annotations.SerializedName;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;

import java.io.Serializable;

/**
 * 资讯分类（cats.list 的一项）：一个 tab 的标题与打开它的链接。
 * 按值相等，同样内容的分类列表视为未变化。
 */
public class CatsItemBean implements Serializable {

    private static final long serialVersionUID = 3620975811234507761L;

    @SerializedName("id")
    private int mId;

    @SerializedName("type")
    private int mType;

    // 1 = 默认选中的 tab
    @SerializedName("selected")
    private int mSelected;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("action")
    private SuperfanActionBean mAction;

    public int getId() {
        return mId;
    }

    public int getType() {
        return mType;
    }

    public int getSelected() {
        return mSelected;
    }

    public String getTitle() {
        return mTitle;
    }

    public SuperfanActionBean getAction() {
        return mAction;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CatsItemBean)) {
            return false;
        }
        CatsItemBean that = (CatsItemBean) o;
        // Title and action are compared null-safely, so a null on one side equals only a null on
        // the other.
        return mId == that.mId
                && mType == that.mType
                && mSelected == that.mSelected
                && (mTitle == null ? that.mTitle == null : mTitle.equals(that.mTitle))
                && (mAction == null ? that.mAction == null : mAction.equals(that.mAction));
    }

    @Override
    public int hashCode() {
        // This is a 31-multiplier hash over the same fields as equals, with null counting as 0.
        // For example, id 2, type 0, selected 1 and a null title and action give 2 → 62 → 1923 →
        // 59613 → 1848003.
        int result = mId;
        result = 31 * result + mType;
        result = 31 * result + mSelected;
        result = 31 * result + (mTitle == null ? 0 : mTitle.hashCode());
        result = 31 * result + (mAction == null ? 0 : mAction.hashCode());
        return result;
    }
}
