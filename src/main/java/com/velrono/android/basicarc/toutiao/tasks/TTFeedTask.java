/*
 * Fetches a feed list for a TTFeedParam and passes begin, success and failure on to a Listener.
 * getContent posts onBegin to the main thread, then requests the feed with a default User-Agent
 * header. onSuccess and onAnyError forward to the listener when one is set. Cancelling drops the
 * listener and clears the main-thread handler, so a queued onBegin is removed and later results
 * reach nobody.
 */
package com.velrono.android.basicarc.toutiao.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.toutiao.bean.TTFeedListBean;
import com.velrono.android.basicarc.toutiao.params.TTFeedParam;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.util.VelronoConfig;

import java.util.HashMap;

public class TTFeedTask extends FLGenericTask<TTFeedListBean> {

    private Handler mHandler;
    private TTFeedParam mParam;
    private Listener mListener;

    public TTFeedTask(Context ctx, TTFeedParam param, Listener listener) {
        super(ctx);
        // Bound to the main looper so onBegin reaches the listener on the main thread whatever
        // thread calls getContent.
        mHandler = new Handler(Looper.getMainLooper());
        mParam = param;
        mListener = listener;
    }

    @Override
    protected void onTaskBegin() {

    }

    @Override
    protected TTFeedListBean getContent() throws HttpException {
        // onBegin is only posted, so it may run after the request has already started.
        callbackBegin();
        VelronoApi api = VelronoApi.getInstance(ctx);
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("User-Agent", VelronoConfig.UA_DEFAULT);
        return api.getTTFeed(mParam, headerMap);
    }

    @Override
    protected void onSuccess(TTFeedListBean content) {
        if (mListener != null)
            mListener.onSuccess(content);
    }

    @Override
    protected void onTaskFinished() {
        //do nothing
    }

    @Override
    protected void onAnyError(int code, String message) {
        if (mListener != null)
            mListener.onFailed(code, message);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Nulling the listener covers a begin runnable already dequeued; removing callbacks covers
        // the ones still queued.
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    private void callbackBegin() {
        if (mListener != null)
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because cancellation can happen between posting and running.
                    if (mListener != null)
                        mListener.onBegin();
                }
            });
    }

    public interface Listener {
        void onBegin();

        void onSuccess(TTFeedListBean result);

        void onFailed(int code, String msg);
    }
}
