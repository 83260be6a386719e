/*
 * Sends one news-read report to the server and passes the outcome to an optional
 * AbstractController.IAdapter. The constructor keeps every request value in final fields.
 * getContent packs them into a NewsReadParam and calls VelronoApi.submitNewsRead. The four
 * lifecycle hooks each forward to the matching adapter method, so one instance describes exactly
 * one report.
 */
package com.velrono.android.module.news.detail.tasks;

import android.content.Context;

import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.module.news.detail.model.bean.NewsReadBean;
import com.velrono.android.module.news.detail.model.params.NewsReadParam;

public class SubmitNewsReadTask extends FLGenericTask<NewsReadBean> {

    private final String mNewsUrl;
    private final AbstractController.IAdapter<NewsReadBean> mListener;
    private final String mMtc;
    private final String mCodeId;
    private final String mTitle;
    private final int mType;
    private final String mId;
    private final String mCircle;
    private final int mTime;

    /**
     * circle and id are both Strings, as are url, mtc, codeId and title, so swapping them at a
     * call site compiles but sends the values under the wrong request fields.
     */
    public SubmitNewsReadTask(Context ctx, String url, String mtc, String codeId, String title, int type, String circle, int readTime, String id, AbstractController.IAdapter<NewsReadBean> adapter) {
        super(ctx);
        mNewsUrl = url;
        mListener = adapter;
        mMtc = mtc;
        mCodeId = codeId;
        mTitle = title;
        mType = type;
        mCircle = circle;
        mTime = readTime;
        mId = id;
    }

    @Override
    protected NewsReadBean getContent() throws HttpException {
        // The request is built from the stored fields only when the task runs, not at
        // construction. Any HttpException from submitNewsRead is not caught here and leaves
        // getContent as is.
        NewsReadParam params = new NewsReadParam(ctx, mNewsUrl, mMtc, mCodeId, mTitle, mType, mCircle, mTime, mId);
        return VelronoApi.getInstance(ctx).submitNewsRead(params);
    }

    @Override
    protected void onSuccess(NewsReadBean bean) {
        // A null adapter is allowed; every hook then does nothing, and the report is sent without
        // any feedback to the caller.
        if (mListener != null) {
            mListener.requestSuccess(bean);
        }
    }

    @Override
    protected void onAnyError(int errCode, String errMsg) {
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
