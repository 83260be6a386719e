/*
 * Builds the request for a video feed report in two parts. The GET map carries login data, a
 * random nonce, a timestamp in seconds and the optional ids, then an MD5 sn over those entries.
 * The POST body has one key, content, holding a second map with the report type and id, which is
 * signed with its own key and then encrypted as a whole.
 */
package com.velrono.android.module.videofeed.main.net;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;
import com.velrono.android.basicarc.util.CommonDecryptUtil;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class VideoFeedReportParam extends AbstractCommonServerParams {
    /**
     * Static and not final, so every instance shares them; MAX_SN_COUNT is the count argument to
     * both signing calls.
     */
    public static String SN_MD5_KEY = "SN_MD5_KEY_PLACEHOLDER";
    public static int MAX_SN_COUNT = 120;
    private String mId;
    private int mType;
    private String mMtc;
    private String mCd;
    private String mCodeId;
    private int mPageType;

    public VideoFeedReportParam(Context ctx, String id, int type, String mtc, String cd, String codeId, int pageType) {
        super(ctx);
        this.mId = id;
        this.mType = type;
        this.mMtc = mtc;
        this.mCd = cd;
        this.mCodeId = codeId;
        this.mPageType = pageType;
        setApi("https://gateway.example/gw/public/v1/visual/report.htm");
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        // LinkedHashMap keeps insertion order, so the map iterates in exactly the order the keys
        // are put below.
        Map<String, String> map = new LinkedHashMap<>();
        if (Utils.isUserOAuthValid()) {
            map.put("uid", String.valueOf(VelronoApplication.userAuthdata.id));
            // The token is added only when non-empty, even for a signed-in user.
            if (!TextUtils.isEmpty(VelronoApplication.userAuthdata.verifyCode)) {
                map.put("token", VelronoApplication.userAuthdata.verifyCode);
            }
        }
        // nonce is 0 to 99999 and t is the current time in seconds; both are drawn anew on each
        // call, so the sn changes with them.
        map.put("nonce", String.valueOf(new Random().nextInt(100000)));
        map.put("t", String.valueOf(VelronoUtils.getCurrentTimeSeconds()));

        if (!TextUtils.isEmpty(mMtc)) {
            map.put("mtc", mMtc);
        }
        if (!TextUtils.isEmpty(mCd)) {
            map.put("cd", mCd);
        }
        if (!TextUtils.isEmpty(mCodeId)) {
            map.put("codeId", mCodeId);
        }
        map.put("pageType", String.valueOf(mPageType));
        // sn is computed from every entry put before it and added last, so it is not part of its
        // own input.
        map.put("sn", CommonDecryptUtil.signWithMD5ExcludeEmptyParam(map, MAX_SN_COUNT, SN_MD5_KEY));
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("content", generateContent());
        return bundle;
    }

    /**
     * Unlike the GET map, this map has no nonce, t or pageType; type is always present, while id,
     * codeId, mtc and cd appear only when non-empty. sn is added after signing, and the encryption
     * covers the whole map, sn included.
     */
    private String generateContent() {
        Map<String, String> map = new LinkedHashMap<>();

        map.put("type", String.valueOf(mType));
        if (!TextUtils.isEmpty(mId)) {
            map.put("id", mId);
        }
        if (!TextUtils.isEmpty(mCodeId)) {
            map.put("codeId", mCodeId);
        }
        if (!TextUtils.isEmpty(mMtc)) {
            map.put("mtc", mMtc);
        }
        if (!TextUtils.isEmpty(mCd)) {
            map.put("cd", mCd);
        }
        if (Utils.isUserOAuthValid()) {
            map.put("uid", String.valueOf(VelronoApplication.userAuthdata.id));
            if (!TextUtils.isEmpty(VelronoApplication.userAuthdata.verifyCode)) {
                map.put("token", VelronoApplication.userAuthdata.verifyCode);
            }
        }

        String signature = CommonDecryptUtil.signWithMD5(map, MAX_SN_COUNT, "SIGN_KEY_PLACEHOLDER");
        map.put("sn", signature);
        return CommonDecryptUtil.encrypt("ENCRYPT_KEY_PLACEHOLDER", map);
    }
}
