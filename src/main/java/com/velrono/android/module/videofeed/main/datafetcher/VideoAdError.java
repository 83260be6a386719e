/*
 * Pairs string messages with integer codes for ad request failures: a failed request, an empty
 * result and a missing code id.
 */
package com.velrono.android.module.videofeed.main.datafetcher;

public class VideoAdError {
    public static final String ERROR_MSG_REQUEST = "request_error";
    public static final int ERROR_CODE_REQUEST = 1;
    public static final String ERROR_MSG_NO_DATA = "no_data";
    public static final int ERROR_CODE_NO_DATA = 2;
    public static final String ERROR_MSG_NO_ID = "no_code_id";
    public static final int ERROR_CODE_NO_ID = 3;
}
