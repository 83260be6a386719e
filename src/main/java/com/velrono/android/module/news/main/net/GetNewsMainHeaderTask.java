/*
 * Fetches the news main page header as a background task and passes the outcome to an optional
 * listener. getContent builds a NewsMainHeaderParam from the three stored strings, sets the
 * endpoint on it and asks the shared VelronoApi instance for the response. onSuccess and
 * onAnyError then forward to the listener, and a null response becomes an error with code -1, so
 * the listener gets either a non-null bean or an error. cancelAndClean drops the listener, so
 * later results reach no one.
 */
package com.velrono.android.module.news.main.net;

import android.content.Context;

import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.module.news.main.model.bean.NewsMainHeaderResponseBean;

public class GetNewsMainHeaderTask extends FLGenericTask<NewsMainHeaderResponseBean> {
    private String mTpl;
    private String mMtc;
    private String mCodeId;
    private AbstractController.IAdapter<NewsMainHeaderResponseBean> mListener;

    public GetNewsMainHeaderTask(final Context context, String tpl, String mtc, String codeId, AbstractController.IAdapter<NewsMainHeaderResponseBean> listener) {
        super(context);
        mMtc = mtc;
        mTpl = tpl;
        mCodeId = codeId;
        mListener = listener;
    }

    @Override
    protected NewsMainHeaderResponseBean getContent() throws HttpException {
        // The endpoint is set on the param object before the call, so the request uses the query
        // map that NewsMainHeaderParam builds from tpl, mtc and codeId.
        NewsMainHeaderParam params = new NewsMainHeaderParam(ctx, mTpl, mMtc, mCodeId);
        params.setApi("https://news.example/gw/public/v1/toutiao/header.htm");
        VelronoApi api = VelronoApi.getInstance(ctx);
        return api.getNewsMainHeader(params);
    }

    @Override
    protected void onTaskBegin() {
    }

    @Override
    protected void onTaskFinished() {

    }

    @Override
    protected void onSuccess(NewsMainHeaderResponseBean bean) {
        // The listener is null either from construction or after cancelAndClean; in both cases the
        // result is dropped without any callback.
        if (mListener != null) {
            if (bean != null) {
                mListener.requestSuccess(bean);
            } else {
                mListener.requestError(-1, "返回空数据");
            }
        }
    }

    @Override
    protected void onAnyError(int code, String message) {
        if (mListener != null) {
            mListener.requestError(code, message);
        }
    }

    @Override
    public void cancelAndClean() {
        super.cancelAndClean();
        mListener = null;
    }

}
