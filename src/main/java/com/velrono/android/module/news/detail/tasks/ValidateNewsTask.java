/*
 * Asks the server to validate one news item and passes the outcome to an optional
 * AbstractController.IAdapter. It follows the read-report task but has no circle or read-time
 * values. The constructor stores the request values in final fields, and getContent wraps them in
 * a ValidationParam for VelronoApi.validateNews. The four lifecycle hooks forward to requestStart,
 * requestSuccess, requestError and requestEnd.
 */
package com.velrono.android.module.news.detail.tasks;

import android.content.Context;

import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.module.news.detail.model.bean.ValidationBean;
import com.velrono.android.module.news.detail.model.params.ValidationParam;

public class ValidateNewsTask extends FLGenericTask<ValidationBean> {

    private final String mNewsUrl;
    private final AbstractController.IAdapter<ValidationBean> mListener;
    private final String mMtc;
    private final String mCodeId;
    private final String mTitle;
    private final int mType;
    private final String mId;

    /**
     * url, mtc, codeId, title and id are all plain Strings, so callers must keep this positional
     * order; a swap compiles without any warning.
     */
    public ValidateNewsTask(Context ctx, String url, String mtc, String codeId, String title, int type, String id, AbstractController.IAdapter<ValidationBean> adapter) {
        super(ctx);
        mNewsUrl = url;
        mListener = adapter;
        mMtc = mtc;
        mCodeId = codeId;
        mTitle = title;
        mType = type;
        mId = id;
    }

    @Override
    protected ValidationBean getContent() throws HttpException {
        // HttpException thrown by validateNews is not caught here and propagates out of
        // getContent.
        ValidationParam param = new ValidationParam(ctx, mNewsUrl, mMtc, mCodeId, mTitle, mType, mId);
        return VelronoApi.getInstance(ctx).validateNews(param);
    }

    @Override
    protected void onSuccess(ValidationBean bean) {
        if (mListener != null) {
            mListener.requestSuccess(bean);
        }
    }

    @Override
    protected void onAnyError(int errCode, String errMsg) {
        // The error code and message are passed through exactly as received, with no mapping, and
        // are dropped when no adapter was given.
        if (mListener != null) {
            mListener.requestError(errCode, errMsg);
        }
    }

    @Override
    protected void onTaskBegin() {
        if (mListener != null) {
            mListener.requestStart();
        }
    }

    @Override
    protected void onTaskFinished() {
        if (mListener != null) {
            mListener.requestEnd();
        }
    }
}
