/*
 * Error codes 1 to 3, each with a matching message string, for ad fetch failures: a failed
 * request, an empty result and a missing code id.
 */
package com.velrono.android.module.news.feed.datafetcher;

public class NewsAdError {

    /* 数据获取问题 */
    public static final int ERROR_CODE_REQUEST = 1;                   // 接口相请求失败
    public static final String ERROR_MSG_REQUEST = "request_error";   // 接口相请求失败

    public static final int ERROR_CODE_NO_DATA = 2;             // 数据为空
    public static final String ERROR_MSG_NO_DATA = "no_data";   // 数据为空

    public static final int    ERROR_CODE_NO_CODE_ID = 3;          // codeId为空
    public static final String ERROR_MSG_NO_CODE_ID = "no_code_id";// codeId为空
}
