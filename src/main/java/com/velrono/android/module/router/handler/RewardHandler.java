/*
 * Handles a route URL that plays a rewarded video ad from an Activity and reports the outcome to a
 * JavaScript callback named in the URL. handleInternal reads the URL parameters, picks a slot id
 * and a timeout, and starts a RewardController task. An ad failure is answered right away. A
 * completed ad is first reported to the server through RewardAdTask, and the server's answer
 * decides the status sent back. Every reply is built by generateResponse and delivered by
 * notifyCallback only when the cb name passes isCallbackName.
 */
package com.velrono.android.module.router.handler;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.base.general.util.Parameters;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.basicarc.controller.RewardController;
import com.velrono.android.basicarc.controller.RewardVideoRecorder;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliResponse;
import com.velrono.android.module.router.IfanliRouteParam;
import com.velrono.android.module.toutiaoad.RewardAdTask;
import com.velrono.android.module.toutiaoad.bean.AdRewardResultBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class RewardHandler extends IfanliBaseRouteHandler {

    private static final int DEFAULT_OUT_TIME = 5000;

    @Override
    protected boolean handleInternal(@NonNull final Context context,
                                     @NonNull Uri uri,
                                     @NonNull IfanliRouteParam param,
                                     RouteCallback callback) {

        // Starting the ad needs an Activity, so other contexts are logged and the route is
        // reported as not handled.
        if (!(context instanceof Activity)) {
            RewardVideoRecorder.recordRewardAdNotActivityErrorEvent(context, uri.toString());
            return false;
        }

        RewardVideoRecorder.recordIfanliStartEvent(context, uri.toString());

        Parameters paramsFromUrl = UrlUtils.getParamsFromUrl(uri.toString());
        // 回调函数名称
        final String cb = paramsFromUrl.getParameter("cb");

        final String source = paramsFromUrl.getParameter("source");
        final String cd = paramsFromUrl.getParameter("cd");

        // 不传此参数时使用默认超时时间
        final String outTimeParam = paramsFromUrl.getParameter("outTime");
        // An empty outTime keeps 5000, and 5000 is also passed as the default to Utils.parseInt
        // for a non-empty value.
        int outTime = DEFAULT_OUT_TIME;
        if (!TextUtils.isEmpty(outTimeParam)) {
            outTime = Utils.parseInt(outTimeParam, DEFAULT_OUT_TIME);
        }

        final String codeId;
        final String mtc = paramsFromUrl.getParameter("mtc");

        RewardController controller = new RewardController();
        String currentCodeId = paramsFromUrl.getParameter("codeId");
        // Without a codeId in the URL, the controller's default slot for this source is used.
        // codeId keeps that choice so every reply names the slot actually requested.
        if (TextUtils.isEmpty(currentCodeId)) {
            currentCodeId = controller.getDefaultSlotId(source);
        }

        codeId = currentCodeId;
        controller.startRewardTask((Activity)context, currentCodeId, outTime, source,
                new RewardController.RewardCallback() {
                    @Override
                    public void onSuccess(int code, String msg) {
                        uploadRewardResult(context, cb, cd, code, msg, callback,
                                codeId, mtc, source);
                    }

                    // The response carries both the result status and the ad SDK's error. The error
                    // pair is nested only when its code is nonzero.
                    @Override
                    public void onFailure(int status, String statusMsg, int errorCode,
                                          String errorMsg) {
                        if (!TextUtils.isEmpty(cb)) {
                            String json = generateResponse(status, statusMsg,
                                    errorCode, errorMsg, cd, codeId, mtc, source);
                            notifyCallback(cb, json, callback);
                        }
                    }
                });

        // Returns true as soon as the task is started; the ad's result arrives later through the
        // callbacks, not through this return value.
        return true;
    }

    /**
     * errorCode and msg become the top-level code and msg. A subErrorCode other than
     * ERROR_CODE_NONE adds data {"code": subErrorCode, "msg": subMsg}; otherwise data is an empty
     * string.
     */
    private String generateResponse(int errorCode, String msg, int subErrorCode, String subMsg, String cd, String codeId, String mtc, String source) {
        IfanliResponse response = new IfanliResponse();
        response.setCode(errorCode);
        response.setCd(cd);
        response.setMsg(msg);
        response.setCodeId(codeId);
        response.setMtc(mtc);
        response.setSource(source);
        if (subErrorCode != RewardController.ERROR_CODE_NONE) {
            JsonObject data = new JsonObject();
            data.addProperty("code", subErrorCode);
            data.addProperty("msg", subMsg);
            response.setData(data);
        } else {
            response.setData("");
        }
        return NBSGsonInstrumentation.toJson(new Gson(), response);
    }

    private void uploadRewardResult(final Context context, final String cb, final String cd,
            int code, String msg, final RouteCallback callback, String codeId, String mtc, String source) {
        // The server call is started with execute2, and its result arrives through this listener.
        // Success turns into RESULT_STATUS_COMPLETE and failure into
        // RESULT_STATUS_REQUEST_API_FAIL, both without a nested error. The failure code goes only
        // to the analytics record.
        new RewardAdTask(context, cd, code, msg, codeId, source, mtc, new RewardAdTask.Listener() {
            @Override
            public void onSuccess(AdRewardResultBean bean) {
                RewardVideoRecorder.recordAPIResultSuccessEvent(context, source);
                if (!TextUtils.isEmpty(cb)) {
                    String json = generateResponse(RewardController.RESULT_STATUS_COMPLETE,
                            RewardController.RESULT_MSG_COMPLETE, RewardController.ERROR_CODE_NONE, "",
                            cd, codeId, mtc, source);
                    notifyCallback(cb, json, callback);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                RewardVideoRecorder.recordAPIResultFailEvent(context, source, String.valueOf(code));
                if (!TextUtils.isEmpty(cb)) {
                    String json = generateResponse(RewardController.RESULT_STATUS_REQUEST_API_FAIL,
                            RewardController.RESULT_MSG_REQUEST_API_FAIL, RewardController.ERROR_CODE_NONE, "",
                            cd, codeId, mtc, source);
                    notifyCallback(cb, json, callback);
                }
            }
        }).execute2();
    }

    private void notifyCallback(String cb, String json, RouteCallback callback) {
        // A name that fails the check is dropped silently, so no script runs and the route
        // callback gets nothing.
        if (!isCallbackName(cb)) {
            return;
        }
        String jstr = Utils.generateJsParamStr(json);
        StringBuilder sb = new StringBuilder();
        // Wraps the call in an immediately invoked function. For cb "app.onReward" the script is
        // (function() {app.onReward(<jstr>)})(), where jstr is the JSON turned into a script
        // argument by Utils.generateJsParamStr.
        sb.append("(function() {").append(cb).append("(").append(jstr).append(")})()");
        String js = sb.toString();
        notifyCallback(js, callback);
    }

    /**
     * Accepts only dot-separated identifiers, so the name cannot carry other script text.
     * "window.cb1" passes, while "cb()", "a..b" and "a." fail.
     */
    private static boolean isCallbackName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // The -1 limit keeps trailing empty pieces, so a trailing dot yields an empty part that
        // fails the check below.
        for (String part : name.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                // Ignorable characters count as identifier parts but are rejected too, which keeps
                // invisible characters out of the name.
                if (!Character.isJavaIdentifierPart(part.charAt(i))
                        || Character.isIdentifierIgnorable(part.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }
}
