/*
 * Builds the GET query for the header request from the stored tpl, mtc and codeId plus the current
 * user's authorization. Every value is optional: uid and token are added only for a valid
 * authorization, and each of the other three only when non-empty. createPostRequestBundle returns
 * null, so no POST body is supplied.
 */
package com.velrono.android.module.news.main.net;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;
import com.velrono.android.basicarc.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class NewsMainHeaderParam extends AbstractCommonServerParams {
    private String mTpl;
    private String mMtc;
    private String mCodeId;

    public NewsMainHeaderParam(Context context, String tpl, String mtc, String codeId) {
        super(context);
        mTpl = tpl;
        mMtc = mtc;
        mCodeId = codeId;
    }
    
    @Override
    protected Map<String, String> createGetRequestBundle() {
        // LinkedHashMap keeps the parameters in the order they are put: uid, token, tpl, mtc,
        // codeId.
        Map<String, String> map = new LinkedHashMap<String, String>();
        // Example: a user without valid authorization, tpl "a", empty mtc and null codeId gives a
        // map holding only tpl.
        if (Utils.isUserOAuthValid()) {
            map.put("uid", String.valueOf(VelronoApplication.userAuthdata.id));
            map.put("token", VelronoApplication.userAuthdata.verifyCode);
        }
        if (!TextUtils.isEmpty(mTpl)) {
            map.put("tpl", mTpl);
        }
        if (!TextUtils.isEmpty(mMtc)) {
            map.put("mtc", mMtc);
        }
        if (!TextUtils.isEmpty(mCodeId)) {
            map.put("codeId", mCodeId);
        }
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
    
}
