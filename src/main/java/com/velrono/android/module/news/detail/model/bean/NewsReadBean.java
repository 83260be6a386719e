/*
 * Gson-mapped holder for the integer JSON field "rewards", with a plain getter and setter.
 */
package com.velrono.android.module.news.detail.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 记录阅读log
 */
public class NewsReadBean {
    @SerializedName("rewards")
    private int mRewards;

    public int getRewards() {
        return mRewards;
    }

    public void setRewards(int rewards) {
        mRewards = rewards;
    }
}
