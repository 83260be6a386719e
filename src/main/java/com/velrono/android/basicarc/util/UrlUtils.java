/*
 * Parses the query part of a URL into a Parameters map, percent-decoding both names and values.
 */
package com.velrono.android.basicarc.util;

import com.velrono.android.base.general.util.Parameters;

import java.net.URLDecoder;

public class UrlUtils {

    /**
     * 解析链接中的查询参数（已解码），链接为空时返回空参数
     */
    public static Parameters getParamsFromUrl(String url) {
        Parameters parameters = new Parameters();
        int queryIndex = url == null ? -1 : url.indexOf('?');
        if (queryIndex < 0) {
            return parameters;
        }
        // The query runs from the first "?" up to any "#", so "x?a=1#f" yields a=1.
        String query = url.substring(queryIndex + 1);
        int hashIndex = query.indexOf('#');
        if (hashIndex >= 0) {
            query = query.substring(0, hashIndex);
        }
        for (String pair : query.split("&")) {
            // Only the first "=" splits, so "k=a=b" gives the value "a=b". A pair with no "=" gets
            // an empty value. Empty names, such as those from "&&", are dropped.
            int eq = pair.indexOf('=');
            String name = decode(eq >= 0 ? pair.substring(0, eq) : pair);
            if (!name.isEmpty()) {
                parameters.put(name, eq >= 0 ? decode(pair.substring(eq + 1)) : "");
            }
        }
        return parameters;
    }

    private static String decode(String value) {
        try {
            // Undecodable input, such as a lone "%", is kept raw.
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
