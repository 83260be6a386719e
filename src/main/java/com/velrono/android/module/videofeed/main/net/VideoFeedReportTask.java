/*
 * Sends one video feed report as an FLGenericTask: type and id come through the constructor, the
 * other fields through chained setters, and getContent turns them into a VideoFeedReportParam for
 * VelronoApi. Only a non-null response whose getResult() is 1 counts as success; anything else
 * reaches the listener as an error.
 */
package com.velrono.android.module.videofeed.main.net;

import android.content.Context;

import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.module.videofeed.main.model.bean.VideoFeedReportResponseBean;

public class VideoFeedReportTask extends FLGenericTask<VideoFeedReportResponseBean> {
    private int mType;
    private String mId;
    private AbstractController.IAdapter<VideoFeedReportResponseBean> mListener;

    private String mCd;
    private String mCodeId;
    private String mMtc;
    private int mPageType;

    /**
     * The constructor fixes type and id; cd, codeId, mtc and pageType must be set before the task
     * runs, or they stay null or 0 and are left out of the request, except pageType, which is
     * still sent as 0.
     */
    public VideoFeedReportTask(Context ctx, int type, String id, AbstractController.IAdapter<VideoFeedReportResponseBean> adapter) {
        super(ctx);
        this.mType = type;
        this.mId = id;
        this.mListener = adapter;
    }

    public VideoFeedReportTask setCd(String cd) {
        this.mCd = cd;
        return this;
    }

    public VideoFeedReportTask setCodeId(String codeId) {
        this.mCodeId = codeId;
        return this;
    }

    public VideoFeedReportTask setMtc(String mtc) {
        this.mMtc = mtc;
        return this;
    }

    public VideoFeedReportTask setPageType(int pageType) {
        this.mPageType = pageType;
        return this;
    }

    @Override
    protected VideoFeedReportResponseBean getContent() throws HttpException {
        // A new param object is built on each getContent call rather than kept on the task.
        VideoFeedReportParam commonParam = new VideoFeedReportParam(ctx, mId,mType, mMtc, mCd,mCodeId,mPageType);

        return VelronoApi.getInstance(ctx).getVideoFeedReport(commonParam);
    }

    @Override
    protected void onTaskBegin() {

    }

    @Override
    protected void onTaskFinished() {

    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
        if (mListener != null) {
            mListener.requestError(errorCode, errorMsg);
        }
    }

    @Override
    protected void onSuccess(VideoFeedReportResponseBean result) {
        if (mListener != null) {
            // For example, a getResult() of 0 or a null result ends in requestError(-1, ...)
            // rather than requestSuccess.
            if (result != null && result.getResult() == 1) {
                mListener.requestSuccess(result);
            } else {
                mListener.requestError(-1, "数据无效");
            }
        }
    }

    @Override
    public void cancelAndClean() {
        super.cancelAndClean();
        mListener = null;
    }
}
