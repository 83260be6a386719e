/*
 * Wraps the per-category configurations read from the JSON "list" key; a missing key leaves the
 * getter returning null.
 */
package com.velrono.android.module.news.main.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NewsCatsConfsBean implements Serializable {

    private static final long serialVersionUID = -2827355408968623585L;

    @SerializedName("list")
    private List<NewsCategoryConfigBean> mCatConfigs;

    public List<NewsCategoryConfigBean> getCatConfigs() {
        return mCatConfigs;
    }

}
