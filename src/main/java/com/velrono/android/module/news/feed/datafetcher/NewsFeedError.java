/*
 * Error codes 11 to 15, each with a matching message string, for news feed fetching. Sub-code 911
 * and its message mark a feed request that failed because the earlier token request failed. These
 * codes do not overlap the ad codes 1 to 3, though both use the same request and no-data message
 * strings.
 */
package com.velrono.android.module.news.feed.datafetcher;

public class NewsFeedError {

    /* 数据获取问题 */
    public static final int ERROR_CODE_REQUEST = 12;                        // 接口相请求失败
    public static final String ERROR_MSG_REQUEST = "request_error";         // 接口相请求失败

    public static final int ERROR_CODE_NO_TOKEN = 14;                       // 获取token失败
    public static final String ERROR_MSG_NO_TOKEN = "no_token";             // 获取token失败

    public static final int ERROR_CODE_NO_DATA = 13;                        // 数据为空
    public static final String ERROR_MSG_NO_DATA = "no_data";               // 数据为空

    public static final int ERROR_CODE_NETWORK = 11;                        // 网络链接问题
    public static final String ERROR_MSG_NETWORK = "network_error";         // 网络链接问题

    public static final int ERROR_CODE_NO_MORE_DATA = 15;                        // TT接口没有更多数据
    public static final String ERROR_MSG_NO_MORE_DATA = "no_more_data";         // TT接口没有更多数据


    public static final int ERROR_SUB_CODE_FEED_TOKEN_FAIL = 911;                // 事先拉取token失败导致的feed请求失败
    public static final String ERROR_SUB_MSG_FEED_TOKEN_FAIL = "feed_made_token_feed_fail";// 事先拉取token失败导致的feed请求失败
}
