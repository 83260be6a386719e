/*
 * Builds the GET query for the feed stream API. The constructor fixes the token, key, partner and
 * category and points the request at API_URL. createGetRequestBundle then signs each request with
 * a fresh timestamp and nonce. No common, A/B-test or POST parameters are added.
 */
package com.velrono.android.basicarc.toutiao.params;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.module.videofeed.main.datafetcher.tasks.VideoTTDetailParam;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 头条资讯流请求参数
 */
public class TTFeedParam extends AbstractCommonServerParams {

    private static final String API_URL = "https://open.snssdk.com/data/stream/v3/";

    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    private final String mToken;
    private final String mSecureKey;
    private final String mPartner;
    private final String mCategory;

    public TTFeedParam(Context context, String token, String secureKey, String partner, String category) {
        super(context);
        mToken = token;
        mSecureKey = secureKey;
        mPartner = partner;
        mCategory = category;
        setApi(API_URL);
    }

    @Override
    protected void fillCommonParams(Map<String, String> commonParams) {
    }

    @Override
    protected void fillAbtestparams(Map<String, String> abtestParams) {
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        // LinkedHashMap keeps the query keys in the insertion order below.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The timestamp and nonce are computed once because the same strings go into the signature
        // and into their own fields. The nonce is in 0..99999. Each call yields a new timestamp,
        // nonce and signature.
        String timestamp = String.valueOf(VelronoUtils.getCurrentTimeSeconds());
        String nonce = String.valueOf(NONCE_RANDOM.nextInt(100000));
        map.put("access_token", mToken);
        map.put("signature", VideoTTDetailParam.getSign(mSecureKey, timestamp, nonce));
        map.put("timestamp", timestamp);
        map.put("nonce", nonce);
        map.put("partner", mPartner);
        map.put("category", mCategory);
        return map;
    }
}
