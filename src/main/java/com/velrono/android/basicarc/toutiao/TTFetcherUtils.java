/*
 * Exposes the partner key and partner id from VelronoConfig, which feed request parameters are
 * built from.
 */
package com.velrono.android.basicarc.toutiao;

import com.velrono.android.basicarc.util.VelronoConfig;

/**
 * 头条开放接口的合作方信息
 */
public class TTFetcherUtils {

    public static String getSecureKey() {
        return VelronoConfig.TT_SECURE_KEY;
    }

    public static String getPartner() {
        return VelronoConfig.TT_PARTNER;
    }
}
