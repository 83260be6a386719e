/*
 * Tip message from JSON with display text and a float timer; text is null and timer 0 when their
 * keys are absent.
 */
package com.velrono.android.module.news.main.model.bean;

import com.google.gson.annotations.SerializedName;

public class NewsTipBean {

    @SerializedName("text")
    private String mText;

    @SerializedName("timer")
    private float mTimer;

    public String getText() {
        return mText;
    }

    public float getTimer() {
        return mTimer;
    }
}
