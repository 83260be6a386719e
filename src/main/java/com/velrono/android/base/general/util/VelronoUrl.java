/*
 * Splits a link into base, query pairs and fragment so that query parameters can be read or
 * changed. getUrl then rebuilds the link. Pairs are kept in their original order, duplicate names
 * included, and values are stored decoded and encoded again only on output.
 */
package com.velrono.android.base.general.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 可修改查询参数的链接，参数保持原有顺序
 */
public class VelronoUrl {

    private final String mBase;
    private final String mFragment;
    /**
     * Each entry holds {name, value}, both decoded. A list is used instead of a map so that order
     * and duplicates survive.
     */
    private final List<String[]> mQueries = new ArrayList<>();

    public VelronoUrl(String url) {
        String rest = url == null ? "" : url;
        // The fragment is cut off first, so a '?' inside it is not taken as the start of the
        // query. For example, "a?x=1&y#f" gives base "a", pairs [x,1] and [y,""], and fragment
        // "#f".
        int hashIndex = rest.indexOf('#');
        mFragment = hashIndex >= 0 ? rest.substring(hashIndex) : "";
        if (hashIndex >= 0) {
            rest = rest.substring(0, hashIndex);
        }
        int queryIndex = rest.indexOf('?');
        mBase = queryIndex >= 0 ? rest.substring(0, queryIndex) : rest;
        if (queryIndex >= 0) {
            for (String pair : rest.substring(queryIndex + 1).split("&")) {
                // Empty pieces such as those from "&&" or a trailing '&' are skipped.
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = decode(eq >= 0 ? pair.substring(0, eq) : pair);
                // A name with no '=' gets an empty value, so it comes back as "y=" in getUrl.
                String value = eq >= 0 ? decode(pair.substring(eq + 1)) : "";
                mQueries.add(new String[]{name, value});
            }
        }
    }

    /**
     * 第一个同名参数的值（已解码），没有时返回 null
     */
    public String getQueryParameter(String name) {
        for (String[] query : mQueries) {
            // A null name never matches, because equals is called on the stored name.
            if (query[0].equals(name)) {
                return query[1];
            }
        }
        return null;
    }

    public void addOrReplaceQuery(String name, String value) {
        // Only the first pair with that name is replaced and later duplicates keep their values; a
        // null value is stored as "".
        for (String[] query : mQueries) {
            if (query[0].equals(name)) {
                query[1] = value == null ? "" : value;
                return;
            }
        }
        mQueries.add(new String[]{name, value == null ? "" : value});
    }

    public String getUrl() {
        StringBuilder sb = new StringBuilder(mBase);
        for (int i = 0; i < mQueries.size(); i++) {
            sb.append(i == 0 ? '?' : '&');
            // Names and values are re-encoded with URLEncoder, so the output can differ from the
            // input: "%20" is decoded to a space and written back as '+'.
            sb.append(encode(mQueries.get(i)[0])).append('=').append(encode(mQueries.get(i)[1]));
        }
        return sb.append(mFragment).toString();
    }

    @Override
    public String toString() {
        return getUrl();
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
