/*
 * Declares the callback contract controllers use to report a request's start, error code and
 * message, typed result and end.
 */
package com.velrono.android.basicarc.controller;

/**
 * 控制器基础接口
 */
public abstract class AbstractController {

    /**
     * 请求回调，全部在主线程
     */
    public interface IAdapter<T> {
        void requestStart();

        void requestError(int errorCode, String errorMsg);

        void requestSuccess(T result);

        void requestEnd();
    }
}
