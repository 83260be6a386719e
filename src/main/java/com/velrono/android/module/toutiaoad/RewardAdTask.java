/*
 * Background task that reports a reward-video outcome to the server and hands the reply to a
 * Listener. The constructor packs the arguments into a RewardParam, and getContent sends it
 * through VelronoApi and parses an AdRewardResultBean. onSuccess turns result 1 into
 * Listener.onSuccess and anything else into onFailure, while request errors arrive through
 * onAnyError. cancelAndClean drops the listener so that later callbacks go nowhere.
 */
package com.velrono.android.module.toutiaoad;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.util.CommonDecryptUtil;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.module.toutiaoad.bean.AdRewardResultBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上报激励视频的结果
 */
public class RewardAdTask extends FLGenericTask<AdRewardResultBean> {

    /**
     * Receives either the parsed reply or a failure code and message.
     */
    public interface Listener {
        void onSuccess(AdRewardResultBean bean);

        void onFailure(int code, String msg);
    }

    private final RewardParam mParam;
    /**
     * Not final, because cancelAndClean clears it. Each callback checks it for null.
     */
    private Listener mListener;

    public RewardAdTask(Context context, String cd, int code, String msg, String codeId, String source, String mtc, Listener listener) {
        super(context);
        mParam = new RewardParam(context, cd, code, msg, codeId, source, mtc);
        mListener = listener;
    }

    @Override
    protected AdRewardResultBean getContent() throws HttpException {
        return VelronoApi.getInstance(ctx).request(mParam, null, AdRewardResultBean.class);
    }

    @Override
    protected void onSuccess(AdRewardResultBean bean) {
        if (mListener == null) {
            return;
        }
        if (bean != null && bean.getResult() == 1) {
            mListener.onSuccess(bean);
        } else {
            // A reply with any other result, or no reply at all, is a failure with code -1. The
            // message is the server's msg, or a fixed empty-data text when the bean is null.
            mListener.onFailure(-1, bean == null ? "返回空数据" : bean.getMsg());
        }
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
        if (mListener != null) {
            mListener.onFailure(errorCode, errorMsg);
        }
    }

    @Override
    public void cancelAndClean() {
        super.cancelAndClean();
        // Once super has cancelled the task, clearing the listener means a late reply reaches no
        // one.
        mListener = null;
    }

    /**
     * POST-only parameters for the reward API; the GET bundle is null.
     */
    private static class RewardParam extends AbstractCommonServerParams {

        private final String mCd;
        private final int mCode;
        private final String mMsg;
        private final String mCodeId;
        private final String mSource;
        private final String mMtc;

        RewardParam(Context context, String cd, int code, String msg, String codeId, String source, String mtc) {
            super(context);
            mCd = cd;
            mCode = code;
            mMsg = msg;
            mCodeId = codeId;
            mSource = source;
            mMtc = mtc;
            setApi(VelronoConfig.API_REWARD);
        }

        @Override
        protected Map<String, String> createGetRequestBundle() {
            return null;
        }

        @Override
        protected Bundle createPostRequestBundle() {
            // LinkedHashMap keeps insertion order, so signing and encryption see the fields in the
            // fixed order written below.
            Map<String, String> map = new LinkedHashMap<>();
            // uid and token are sent only while the user's login is valid.
            if (Utils.isUserOAuthValid()) {
                map.put("uid", String.valueOf(VelronoApplication.userAuthdata.id));
                map.put("token", VelronoApplication.userAuthdata.verifyCode);
            }
            // Empty optional strings are left out entirely, while code is always sent, even when
            // it is 0.
            if (!TextUtils.isEmpty(mCd)) {
                map.put("cd", mCd);
            }
            map.put("code", String.valueOf(mCode));
            if (!TextUtils.isEmpty(mMsg)) {
                map.put("msg", mMsg);
            }
            if (!TextUtils.isEmpty(mCodeId)) {
                map.put("codeId", mCodeId);
            }
            if (!TextUtils.isEmpty(mSource)) {
                map.put("source", mSource);
            }
            if (!TextUtils.isEmpty(mMtc)) {
                map.put("mtc", mMtc);
            }
            // The signature covers only the fields added so far and is then added itself, so sn is
            // not part of what it signs.
            map.put("sn", CommonDecryptUtil.signWithMD5(map, 120, "YOUR_SIGN_SALT"));
            Bundle bundle = new Bundle();
            // Every field, including sn, travels encrypted inside a single content parameter.
            bundle.putString("content", CommonDecryptUtil.encrypt("YOUR_ENCRYPT_KEY", map));
            return bundle;
        }
    }
}
