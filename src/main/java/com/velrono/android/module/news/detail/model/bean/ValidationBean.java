/*
 * Gson-mapped holder for a validation response. Each private field is bound to a JSON key by
 * @SerializedName, so renaming a Java field does not affect parsing, while changing an annotation
 * value does. Keys missing from the JSON leave the ints at 0 and the action null.
 */
package com.velrono.android.module.news.detail.model.bean;

import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.google.gson.annotations.SerializedName;

public class ValidationBean {
    @SerializedName("valid")
    private int mValid;
    @SerializedName("timer")
    private int mTimer;
    @SerializedName("action")
    private SuperfanActionBean mAction;

    @SerializedName("animateTimer")
    private int mAnimateTimer;

    /**
     * The JSON key is "remainTimes" even though the field and its accessors are named mTimes and
     * getTimes.
     */
    @SerializedName("remainTimes")
    private int mTimes;

    public int getValid() {
        return mValid;
    }

    public void setValid(int valid) {
        mValid = valid;
    }

    public int getTimer() {
        return mTimer;
    }

    public void setTimer(int timer) {
        mTimer = timer;
    }

    public SuperfanActionBean getAction() {
        return mAction;
    }

    public void setAction(SuperfanActionBean action) {
        mAction = action;
    }

    public int getAnimateTimer() {
        return mAnimateTimer;
    }

    public void setAnimateTimer(int animateTimer) {
        mAnimateTimer = animateTimer;
    }

    public int getTimes() {
        return mTimes;
    }

    public void setTimes(int times) {
        mTimes = times;
    }
}
