/*
 * decodeValue returns value unchanged and ignores key.
 */
package com.velrono.android.basicarc.util;

/**
 * 配置中被隐藏的字符串在此解码。此版本不做解码，原样返回。
 */
public class DES {

    public static String decodeValue(String key, String value) {
        return value;
    }
}
