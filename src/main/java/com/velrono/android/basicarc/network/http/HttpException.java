/*
 * Checked exception carrying an int code: either the HTTP status from the server, or the negative
 * ERROR_NETWORK and ERROR_PARSE values used by VelronoApi, which cannot clash with real statuses.
 */
package com.velrono.android.basicarc.network.http;

/**
 * 请求失败：网络错误、HTTP 错误码或无法解析的返回
 */
public class HttpException extends Exception {

    public static final int ERROR_NETWORK = -2;
    public static final int ERROR_PARSE = -3;

    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public HttpException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
