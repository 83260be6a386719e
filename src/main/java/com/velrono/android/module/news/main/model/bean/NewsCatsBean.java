/*
 * Wraps the category list that Gson reads from the "list" key; the getter returns null when that
 * key is absent.
 */
package com.velrono.android.module.news.main.model.bean;

import com.velrono.android.module.main.brick.bean.CatsItemBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NewsCatsBean implements Serializable {

    private static final long serialVersionUID = 7052133508026381890L;

    @SerializedName("list")
    private List<CatsItemBean> mCategories;

    public List<CatsItemBean> getCategories() {
        return mCategories;
    }

}
