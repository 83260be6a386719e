/*
 * Gson-mapped insertion rule made of a default block, a list of custom blocks and an insertRange
 * string. Each block holds a group count and a list of position indexes.
 */
package com.velrono.android.module.news.main.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InsertRuleBean implements Serializable {

    private static final long serialVersionUID = -7888043149132180174L;

    /**
     * Mapped from the JSON key "default", which is a Java keyword and so cannot be the field name.
     */
    @SerializedName("default")
    private InsertRuleBlock mDefaultList;

    @SerializedName("customList")
    private List<InsertRuleBlock> mCustomList;

    @SerializedName("insertRange")
    private String mInsertRange;

    public List<InsertRuleBlock> getCustomList() {
        return mCustomList;
    }

    public InsertRuleBlock getDefaultList() {
        return mDefaultList;
    }

    public String getInsertRange() {
        return mInsertRange;
    }

    public static class InsertRuleBlock implements Serializable {

        private static final long serialVersionUID = -986043149132183175L;

        @SerializedName("groupCount")
        private int mGroupCount;

        /**
         * Null when the key is absent; groupCount likewise falls back to 0.
         */
        @SerializedName("posIndex")
        private List<Integer> mPosIndex;

        public int getGroupCount() {
            return mGroupCount;
        }

        public List<Integer> getPosIndex() {
            return mPosIndex;
        }
    }

}
