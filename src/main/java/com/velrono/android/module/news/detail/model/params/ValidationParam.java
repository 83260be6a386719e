/*
 * Builds the POST body for a validation request in the same way as the read request, but without
 * circle, time or blackbox. getPostContent() collects uid and token when login is valid, then url,
 * id, mtc, codeId and title when non-empty, and type always. It signs the map into an "sn" entry
 * and encrypts it into the single "content" value that createPostRequestBundle() returns in a
 * Bundle.
 */
package com.velrono.android.module.news.detail.model.params;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;
import com.velrono.android.basicarc.util.CommonDecryptUtil;
import com.velrono.android.basicarc.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SF: 返利币：阅读验证 API 接口
 */

public class ValidationParam extends AbstractCommonServerParams {

    private final String mTitle;

    private final int mType;
    private final String mId;
    private String mUrl;
    private String mMtc;
    private String mCodeId;

    public ValidationParam(Context context, String url, String mtc, String codeId, String title, int type, String id) {
        super(context);
        setApi("http://api.example/gw/public/v1/toutiao/validate.htm");
        mUrl = url;
        mMtc = mtc;
        mCodeId = codeId;
        mTitle = title;
        mType = type;
        mId = id;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("content", getPostContent());
        return bundle;
    }

    private String getPostContent() {

        // Insertion order here differs from the read request (url comes before id, and title after
        // codeId), so the order that is signed and encrypted is specific to this request.
        LinkedHashMap<String, String> map = new LinkedHashMap<>(4);
        if (Utils.isUserOAuthValid()) {
            map.put("uid", String.valueOf(VelronoApplication.userAuthdata.id));
            if (!TextUtils.isEmpty(VelronoApplication.userAuthdata.verifyCode)) {
                map.put("token", VelronoApplication.userAuthdata.verifyCode);
            }
        }

        if (!TextUtils.isEmpty(mUrl)) {
            map.put("url", mUrl);
        }

        if (!TextUtils.isEmpty(mId)) {
            map.put("id", mId);
        }

        if (!TextUtils.isEmpty(mMtc)) {
            map.put("mtc", mMtc);
        }

        if (!TextUtils.isEmpty(mCodeId)) {
            map.put("codeId", mCodeId);
        }

        if (!TextUtils.isEmpty(mTitle)) {
            map.put("title", mTitle);
        }

        map.put("type", String.valueOf(mType));


        // 追加sn
        map.put("sn", CommonDecryptUtil.signWithMD5(map, 120, "YOUR_SIGN_SALT"));

        // sn covers all entries added before it and is encrypted together with them.
        return CommonDecryptUtil.encrypt("YOUR_ENCRYPT_KEY", map);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        return null;
    }

}
