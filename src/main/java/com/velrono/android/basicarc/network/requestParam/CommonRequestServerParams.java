/*
 * Generic GET parameters object: pairs added with addParam become the endpoint-specific query, and
 * no POST Bundle is ever produced, so VelronoApi sends a GET.
 */
package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 逐个添加参数的 GET 请求
 */
public class CommonRequestServerParams extends AbstractCommonServerParams {

    private final Map<String, String> mParams = new LinkedHashMap<>();

    public CommonRequestServerParams(Context context) {
        super(context);
    }

    /**
     * Insertion order is kept. Adding a name again replaces its value in place, and a null value
     * is later skipped in the URL.
     */
    public void addParam(String name, String value) {
        mParams.put(name, value);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        return mParams;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
