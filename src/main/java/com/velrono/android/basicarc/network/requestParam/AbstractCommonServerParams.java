/*
 * Base for the parameter objects that VelronoApi.request consumes. Subclasses supply
 * endpoint-specific GET parameters and an optional POST Bundle. This class turns them into the
 * final URL and the form map. getRequestUrl merges the subclass parameters with those from the
 * fillCommonParams and fillAbtestparams hooks, then appends them URL-encoded to the api given to
 * setApi. setApi must therefore be called before getRequestUrl.
 */
package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.basicarc.util.VelronoConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：接口地址、GET 参数（含公共参数）与 POST 表单
 */
public abstract class AbstractCommonServerParams {

    /**
     * Protected so subclasses can use it while building parameters, as
     * NewsTTTokenManager.TokenParam does to reach the content resolver.
     */
    protected Context context;
    private String mApi;

    public AbstractCommonServerParams(Context context) {
        this.context = context;
    }

    public void setApi(String api) {
        mApi = api;
    }

    /**
     * @return GET 参数，null 表示没有
     */
    protected abstract Map<String, String> createGetRequestBundle();

    /**
     * @return POST 表单，null 表示 GET 请求
     */
    protected abstract Bundle createPostRequestBundle();

    /**
     * 公共参数：版本、平台与渠道
     */
    protected void fillCommonParams(Map<String, String> commonParams) {
        commonParams.put("ver", VelronoConfig.APP_VERSION_CODE);
        commonParams.put("os", "android");
        commonParams.put("mkt", VelronoConfig.APP_MARKET_ID);
    }

    /**
     * Empty by default; subclasses can override it to add query parameters after the common ones.
     */
    protected void fillAbtestparams(Map<String, String> abtestParams) {
    }

    /**
     * 完整的请求地址：接口参数在前，公共参数在后
     */
    public String getRequestUrl() {
        Map<String, String> query = new LinkedHashMap<>();
        // The subclass map is copied into query, so merging never changes the subclass's own map.
        Map<String, String> own = createGetRequestBundle();
        if (own != null) {
            query.putAll(own);
        }
        Map<String, String> extra = new LinkedHashMap<>();
        fillCommonParams(extra);
        // The hook runs after the common fill and writes into the same map, so it can overwrite a
        // common key.
        fillAbtestparams(extra);
        for (Map.Entry<String, String> entry : extra.entrySet()) {
            // Subclass parameters win: a common key the endpoint already set, such as os, keeps
            // the endpoint's value.
            if (!query.containsKey(entry.getKey())) {
                query.put(entry.getKey(), entry.getValue());
            }
        }
        // mApi must be set first, because a null value makes the StringBuilder constructor throw
        // NullPointerException.
        StringBuilder sb = new StringBuilder(mApi);
        // If the api already has a query, e.g. /list?page=1, new pairs start with & instead of ?.
        char separator = mApi.indexOf('?') >= 0 ? '&' : '?';
        for (Map.Entry<String, String> entry : query.entrySet()) {
            // Null values are skipped without using up the separator, so the first pair that is
            // kept still gets ?.
            if (entry.getValue() == null) {
                continue;
            }
            sb.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            separator = '&';
        }
        return sb.toString();
    }

    /**
     * @return POST 表单，null 表示 GET 请求
     */
    public Map<String, String> getPostParams() {
        // Each Bundle value is turned into text with String.valueOf, so an int 3 becomes "3" and a
        // boolean becomes "true" or "false"; null values are dropped.
        Bundle bundle = createPostRequestBundle();
        if (bundle == null) {
            return null;
        }
        Map<String, String> form = new LinkedHashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value != null) {
                form.put(key, String.valueOf(value));
            }
        }
        return form;
    }

    public static String encode(String value) {
        try {
            // Form encoding as UTF-8, so a space becomes + and & becomes %26; getRequestUrl and
            // getPostParams drop null values before this point.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
