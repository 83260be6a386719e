/*
 * Tells a caller whether SDK initialization yielded a nonzero uid, either at once or later through
 * a broadcast or a timeout. watch registers a JVerifyUidReceiver that has this watcher as its
 * callback, then calls JCoreInterface.init. If the uid is already nonzero it reports 8000 straight
 * away. Otherwise it schedules a 10-second timeout on the main looper and returns, and the first
 * of onResult and the TimeoutHandler then reports and unregisters the receiver. watch sets
 * context, callbackToUser, handler and receiver, and the later callbacks read them, so watch has
 * to run first.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.api.receiver.JVerifyUidReceiver;
import cn.jiguang.verifysdk.g.i;

public class UidWatcher implements RequestCallback<Long> {

    private static final String TAG = "UidWatcher";
    private static final int MSG_TIMEOUT = 0;
    /**
     * Delay in milliseconds (10 * 1000 = 10000) before the timeout message is handled.
     */
    private static final int TIMEOUT = 10 * 1000;
    private Context context;
    private RequestCallback<String> callbackToUser;
    /**
     * Created only when the uid is still 0 after init; onResult removes its pending timeout
     * message.
     */
    private TimeoutHandler handler;
    
    @Override
    public void onResult(int code, Long uid) {
        i.b(TAG, "[onReceive] broadcast received ");
        // Removes the pending timeout so the user is not also told 8005 after this result.
        handler.removeMessages(MSG_TIMEOUT);
        // Worked cases: uid 42 with a callback gives 8000, and null or 0 gives 8004. A nonzero uid
        // with no callback reports nothing.
        if (uid !=null && 0 != uid && null != callbackToUser) {
            callbackToUser.onResult(8000, "init success");

        }else if (uid ==null || 0 ==uid){
            if(null != callbackToUser) {
                callbackToUser.onResult(8004, "init failed");
            }
        }
        i.b(TAG, "[onReceive] uid = " + JCoreInterface.getUid());
        if (null != receiver) {
            receiver.unRegisterUidCallback(context);
        }
    }

    /**
     * Rechecks the uid before reporting, so a uid that became nonzero without the broadcast still
     * yields 8000 rather than 8005.
     */
    private static class TimeoutHandler extends Handler {
        private RequestCallback<String> callback;
        private TimeoutHandler(Looper looper, RequestCallback<String> callback) {
            super(looper);
            this.callback = callback;
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (0 != JCoreInterface.getUid()) {
                callback.onResult(8000, "init success");
            } else if (msg.what == MSG_TIMEOUT) {
                callback.onResult(8005, "init timeout");
            }
        }
    }
    
    JVerifyUidReceiver receiver;
    void watch(Context context, RequestCallback<String> resultCallback) {
        // With no callback there is nobody to tell, so nothing is registered or initialized.
        if (null == resultCallback) {
            return;
        }

        if (null == context) {
            i.h(TAG,"init failed. context is null");
            resultCallback.onResult(8004, "init fail");
            return;
        }
        this.context=context;
        this.callbackToUser=resultCallback;

      receiver = new JVerifyUidReceiver(this);
        IntentFilter filter = new IntentFilter("cn.jiguang.verify.intent.UID");
        // The package-name category limits the filter to broadcasts that carry this app's package
        // as a category.
        filter.addCategory(context.getPackageName());
        context.registerReceiver(receiver, filter);
        // These start as failure; only a successful init with a nonzero uid turns them into 8000.
        int res = 8004;
        String result = "init fail";
        if (JCoreInterface.init(context, true)) {
            if (0 != JCoreInterface.getUid()) {
                res = 8000;
                result = "init success";
            } else {
                i.b(TAG, "[watch] uid is 0. begin to watch.");
                handler = new TimeoutHandler(Looper.getMainLooper(), new RequestCallback<String>() {
                    @Override
                    public void onResult(final int code, final String content) {
                        i.b(TAG, "[watch] timeout callback : " + code + " " + content);
                        resultCallback.onResult(code, content);
                        if (null != receiver) {
                            receiver.unRegisterUidCallback(context);
                        }
                    }
                });
                handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT);
                // Skips the immediate report below, leaving the result to the timeout or to
                // onResult.
                return;
            }
        }
        // Reached when init fails (8004) or the uid was already nonzero (8000), so the receiver is
        // no longer needed.
        resultCallback.onResult(res, result);
        if (null != receiver) {
            receiver.unRegisterUidCallback(context);
        }
    }
}
