/*
 * Caches one access token for an external open API and shares a single in-flight fetch among
 * callers. getToken answers at once from the cache while the token is unexpired. Otherwise it
 * queues the listener and starts a TokenTask unless one is already running. When the task ends,
 * onTokenResult clears the task, drains the queue, stores the token and its expiry on success, and
 * reports to every queued listener. notifyTokenDisable clears a rejected token so the next
 * getToken fetches again. The fields are unsynchronized, so all calls must come from one thread.
 */
package com.velrono.android.basicarc.toutiao;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;
import com.velrono.android.module.videofeed.main.datafetcher.tasks.VideoTTDetailParam;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.util.VelronoUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 头条开放接口的 access_token：本地缓存，过期或被服务器拒绝后重新获取。回调在主线程。
 */
public class NewsTTTokenManager {

    /**
     * Set as the api on every TokenParam; resolveUrl still rewrites its host when the base
     * property is set.
     */
    private static final String API_URL = "https://open.snssdk.com/access_token/register/device/v1/";

    private static final NewsTTTokenManager INSTANCE = new NewsTTTokenManager();

    private String mToken;
    // 过期时间（毫秒）
    private long mExpireTime;
    private TokenTask mTask;
    // 等待同一次获取结果的回调
    private final List<OnTokenListener> mWaitingListeners = new ArrayList<>();

    public static NewsTTTokenManager getInstance() {
        return INSTANCE;
    }

    public void getToken(String secureKey, String partner, @NonNull OnTokenListener listener) {
        // A token is reused only while now is strictly before mExpireTime; with expires_in 7200
        // received at time T ms, it serves until T + 7,200,000 ms.
        if (mToken != null && VelronoUtils.getCurrentTimeMillis() < mExpireTime) {
            // In this case the listener is answered synchronously, before getToken returns.
            listener.onSuccess(mToken);
            return;
        }
        // The listener is queued before the running-task check, so every caller during a fetch
        // receives that fetch's result.
        mWaitingListeners.add(listener);
        if (mTask != null) {
            return;
        }
        // The shared fetch uses the secureKey and partner of the caller that started it; arguments
        // of later callers are ignored while it runs.
        mTask = new TokenTask(VelronoApplication.instance, new TokenParam(VelronoApplication.instance, secureKey, partner));
        mTask.execute2();
    }

    /**
     * 服务器拒绝了该 token，下次重新获取
     */
    public void notifyTokenDisable(String token) {
        // Only the exact cached token is cleared, so a late notice about an older token does not
        // discard a newer one.
        if (token != null && token.equals(mToken)) {
            mToken = null;
            mExpireTime = 0;
        }
    }

    private void onTokenResult(TokenResponse response, int errorCode, String errorMsg) {
        // The task is cleared first so a listener calling getToken from its callback can start a
        // new fetch.
        mTask = null;
        // The queue is copied and emptied before notifying, so listeners added during callbacks
        // wait for the next fetch instead of changing the list being looped over.
        List<OnTokenListener> listeners = new ArrayList<>(mWaitingListeners);
        mWaitingListeners.clear();
        // Success needs ret 0, non-null data and a non-null access_token; anything else counts as
        // failure.
        if (response != null && response.ret == 0 && response.data != null && response.data.access_token != null) {
            mToken = response.data.access_token;
            // expires_in is in seconds, and multiplying by 1000L keeps the arithmetic in long
            // milliseconds.
            mExpireTime = VelronoUtils.getCurrentTimeMillis() + response.data.expires_in * 1000L;
            for (OnTokenListener listener : listeners) {
                listener.onSuccess(mToken);
            }
            return;
        }
        // A parsed but rejected response replaces the passed-in code and message with the
        // server's; e.g. ret 1 with msg "x" reaches listeners as (1, "x").
        if (response != null) {
            errorCode = response.ret;
            errorMsg = response.msg;
        }
        for (OnTokenListener listener : listeners) {
            listener.onFailed(errorCode, errorMsg);
        }
    }

    public interface OnTokenListener {
        void onSuccess(String token);

        void onFailed(int errorCode, String errorMsg);
    }

    private static class TokenParam extends AbstractCommonServerParams {

        /**
         * SecureRandom keeps consecutive nonces hard to predict.
         */
        private static final SecureRandom NONCE_RANDOM = new SecureRandom();

        private final String mSecureKey;
        private final String mPartner;

        TokenParam(Context context, String secureKey, String partner) {
            super(context);
            mSecureKey = secureKey;
            mPartner = partner;
            setApi(API_URL);
        }

        /**
         * Overridden empty so the common ver, os and mkt parameters stay out of this request's
         * URL.
         */
        @Override
        protected void fillCommonParams(Map<String, String> commonParams) {
        }

        @Override
        protected Map<String, String> createGetRequestBundle() {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            // The timestamp is in seconds and the nonce is a random 0–99999; both feed the
            // signature, so each call builds a freshly signed set.
            String timestamp = String.valueOf(VelronoUtils.getCurrentTimeSeconds());
            String nonce = String.valueOf(NONCE_RANDOM.nextInt(100000));
            map.put("partner", mPartner);
            map.put("timestamp", timestamp);
            map.put("nonce", nonce);
            // The signature comes from the secure key, timestamp and nonce, and only the
            // signature, not the key, goes into the URL.
            map.put("signature", VideoTTDetailParam.getSign(mSecureKey, timestamp, nonce));
            // udid is the device's Settings.Secure.ANDROID_ID, read through the inherited context.
            map.put("udid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            return map;
        }

        @Override
        protected Bundle createPostRequestBundle() {
            return null;
        }
    }

    private static class TokenResponse {
        int ret;
        String msg;
        TokenData data;
    }

    private static class TokenData {
        String access_token;
        long expires_in;
    }

    private static class TokenTask extends FLGenericTask<TokenResponse> {

        private final TokenParam mParam;

        TokenTask(Context context, TokenParam param) {
            super(context);
            mParam = param;
        }

        @Override
        protected TokenResponse getContent() throws HttpException {
            // request parses the JSON with Gson by field name, so ret, msg, data, access_token and
            // expires_in must match the response keys exactly.
            return VelronoApi.getInstance(ctx).request(mParam, null, TokenResponse.class);
        }

        @Override
        protected void onSuccess(TokenResponse result) {
            // The 12 and "request_error" pair is used only when result is null, which request
            // returns for an empty body; a non-null result supplies its own ret and msg.
            INSTANCE.onTokenResult(result, 12, "request_error");
        }

        @Override
        protected void onAnyError(int errorCode, String errorMsg) {
            // A task error carries no response, so listeners receive the task's errorCode and
            // errorMsg as they are.
            INSTANCE.onTokenResult(null, errorCode, errorMsg);
        }
    }
}
