/*
 * Runs one layout request for the video feed as an FLGenericTask. getContent builds the request
 * parameters from the chained setters and the login state, then asks VelronoApi for the layout,
 * and the outcome is routed to the IAdapter listener. A null result is turned into an error, so
 * the listener sees either a non-null bean or an error code and message.
 */
package com.velrono.android.module.videofeed.main.net;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.CommonRequestServerParams;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.videofeed.main.model.bean.VideoFeedLayoutResponseBean;

public class GetVideoFeedLayoutDataTask extends FLGenericTask<VideoFeedLayoutResponseBean> {
    private AbstractController.IAdapter<VideoFeedLayoutResponseBean> mListener;
    private String mCd;
    private String mCodeId;
    private String mMtc;
    private int mPageType;

    public GetVideoFeedLayoutDataTask(Context ctx, AbstractController.IAdapter<VideoFeedLayoutResponseBean> listener) {
        super(ctx);
        this.mListener = listener;
    }

    /**
     * Each setter returns this for chaining; values must be set before the task runs, because
     * getContent reads them only then.
     */
    public GetVideoFeedLayoutDataTask setCd(String cd) {
        this.mCd = cd;
        return this;
    }

    public GetVideoFeedLayoutDataTask setCodeId(String codeId) {
        this.mCodeId = codeId;
        return this;
    }

    public GetVideoFeedLayoutDataTask setMtc(String mtc) {
        this.mMtc = mtc;
        return this;
    }

    public GetVideoFeedLayoutDataTask setPageType(int pageType) {
        this.mPageType = pageType;
        return this;
    }

    @Override
    protected VideoFeedLayoutResponseBean getContent() throws HttpException {

        CommonRequestServerParams commonParam = new CommonRequestServerParams(ctx);
        commonParam.setApi("https://gateway.example/gw/public/v1/visual/layout.htm");
        // uid and token are added only for a valid signed-in user; otherwise the request goes
        // without them.
        if (Utils.isUserOAuthValid()) {
            commonParam.addParam("uid", String.valueOf(VelronoApplication.userAuthdata.id));
            commonParam.addParam("token", VelronoApplication.userAuthdata.verifyCode);
        }
        // Null or empty optional values are left out entirely; for example an mCd of "" sends no
        // cd key.
        if (!TextUtils.isEmpty(mCd)) {
            commonParam.addParam("cd", mCd);
        }
        if (!TextUtils.isEmpty(mCodeId)) {
            commonParam.addParam("codeId", mCodeId);
        }
        if (!TextUtils.isEmpty(mMtc)) {
            commonParam.addParam("mtc", mMtc);
        }
        // pageType is always sent, as 0 if setPageType was never called.
        commonParam.addParam("pageType", String.valueOf(mPageType));
        return VelronoApi.getInstance(ctx).getVideoFeedLayout(commonParam);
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
    protected void onSuccess(VideoFeedLayoutResponseBean result) {
        if (mListener != null) {
            if (result != null) {
                mListener.requestSuccess(result);
            } else {
                mListener.requestError(-1, "返回空数据");
            }
        }
    }

    @Override
    public void cancelAndClean() {
        super.cancelAndClean();
        mListener = null;
    }
}
