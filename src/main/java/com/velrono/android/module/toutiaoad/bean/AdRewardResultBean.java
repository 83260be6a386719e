/*
 * Parsed reply to the reward report. RewardAdTask passes msg to onFailure when result is not 1.
 */
package com.velrono.android.module.toutiaoad.bean;

/**
 * 激励结果上报的返回：result 为 1 表示成功
 */
public class AdRewardResultBean {

    private int result;
    private String msg;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
