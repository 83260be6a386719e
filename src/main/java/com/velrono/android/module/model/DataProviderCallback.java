/*
 * Fetch listener with calls for begin, error (code and message) and finish, plus separate delivery
 * for cached and remote data.
 */
package com.velrono.android.module.model;

/**
 * 数据加载回调，全部在主线程
 */
public interface DataProviderCallback<T> {

    void onFeatchDataBegin();

    void onFeatchDataError(int errorCode, String errorMsg);

    void onFeatchDataFinished();

    void onCacheDataSuccess(T data);

    void onRemoteDataSuccess(T data);
}
