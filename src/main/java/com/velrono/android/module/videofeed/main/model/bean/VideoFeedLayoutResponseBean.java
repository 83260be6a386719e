/*
 * Maps the video feed layout response read by Gson: an ad limit, the ad insertion rule, an action
 * bean and an encoded content string, plus a rewards object that has no JSON key of its own.
 */
package com.velrono.android.module.videofeed.main.model.bean;

import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.module.news.main.model.bean.InsertRuleBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoFeedLayoutResponseBean {
    @SerializedName("adLimit")
    private int mAdLimit;

    //插入广告位的位置
    @SerializedName("insertRule")
    private InsertRuleBean mInsertRule;
    @Expose(deserialize = false, serialize = false)
    private VideoFeedRewards mRewards;
    @SerializedName("action")
    private SuperfanActionBean mActionBean;

    /**
     * Kept as the raw string from the content key; this class does not decode it.
     */
    @SerializedName("content")
    private String mEncodedContent;


    public InsertRuleBean getInsertRule() {
        return mInsertRule;
    }

    public void setInsertRule(InsertRuleBean insertRule) {
        this.mInsertRule = insertRule;
    }

    public SuperfanActionBean getActionBean() {
        return mActionBean;
    }

    public void setActionBean(SuperfanActionBean actionBean) {
        this.mActionBean = actionBean;
    }

    public String getEncodedContent() {
        return mEncodedContent;
    }

    public void setEncodedContent(String encodedContent) {
        this.mEncodedContent = encodedContent;
    }


    public VideoFeedRewards getRewards() {
        return mRewards;
    }

    public void setRewards(VideoFeedRewards rewards) {
        this.mRewards = rewards;
    }

    public int getAdLimit() {
        return mAdLimit;
    }
}
