/*
 * Hands out the device's OAID and related ids to callers, whether or not the asynchronous lookup
 * has finished. tryToGetDeviceIds starts the lookup through MiitOaidHelper and records a state
 * from its return code. OnIdsValid is called back by the helper; it stores the ids and answers
 * every caller still waiting. getOaid either answers at once or queues the callback on a
 * main-looper Handler, which answers with whatever id is held when the remaining time runs out. A
 * caller that stopped waiting with needSync set raises a flag, so a later successful lookup sends
 * the ids again in a separate upload request.
 */
package com.velrono.android.module.miitmdid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.DeviceInfoManager;
import com.velrono.android.basicarc.util.DES;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制Oaid的获取
 */

public class MiitOaidController implements MiitOaidHelper.AppIdsUpdater {

    /**
     * mState moves from STATE_BEFORE_REQUEST to SYNC_FAIL or WAITING_CALLBACK in
     * tryToGetDeviceIds, and to ASYNC_SUCCESS or ASYNC_FAIL in OnIdsValid. getOaid keeps a caller
     * waiting only in BEFORE_REQUEST or WAITING_CALLBACK.
     */
    private static final int STATE_BEFORE_REQUEST = 0;//请求前初始状态
    private static final int STATE_SYNC_FAIL = 1;//同步失败
    private static final int STATE_WAITING_CALLBACK = 2;//等待异步回调
    private static final int STATE_ASYNC_FAIL = 3; //回调失败
    private static final int STATE_ASYNC_SUCCESS = 4;//回调成功

    private static final int CODE_NOTSUPPORT = 400;
    private static final int WHAT_MSG_DELAY_TIMEOUT = 1;

    private MiitOaidHelper mMiitOaidHelper;
    private Context mContext;
    /**
     * Built when the class loads, so VelronoApplication.instance must already be set by then; the
     * context is kept for the life of the process.
     */
    private static MiitOaidController mInstance = new MiitOaidController(VelronoApplication.instance);
    private int mState = STATE_BEFORE_REQUEST;
    /**
     * Stays 0 until tryToGetDeviceIds runs, so getOaid then measures elapsed time since boot and
     * treats any shorter timeout as already spent.
     */
    private long mStartTime; //请求id开始时间
    /**
     * Each waiting callback leaves this list either through its own timeout message or through
     * callbackAfterAsync, so it is answered once.
     */
    private List<GetIdsCallback> mCallbackList = new ArrayList<>();
    /**
     * Set when a caller stopped waiting with needSync true; OnIdsValid then calls
     * uploadIdsInExtraRequest, which clears it.
     */
    private boolean mIsNeedExtraUpload;
    private boolean mIsSupport;
    private String mOaid, mVaid, mAaid, mUdid;

    public static MiitOaidController getInstance() {
        return mInstance;
    }

    private MiitOaidController(Context context) {
        mContext = context;
        mMiitOaidHelper = new MiitOaidHelper(this);
    }

    /**
     * 获取oaid
     */
    public void tryToGetDeviceIds() {
        // Taken before the SDK call so that getOaid measures its timeout from the start of this
        // lookup.
        mStartTime = SystemClock.elapsedRealtime();
        int errCode = mMiitOaidHelper.getDeviceIds(mContext);
        //可能回调先执行，这里为异步回调成功状态，不再改变。
        if (mState == STATE_ASYNC_SUCCESS) {
            return;
        }
        // The four listed codes count as an immediate failure and are recorded; 1008614 and every
        // other code leave the result to OnIdsValid.
        switch (errCode) {
            case 1008611:
            case 1008612:
            case 1008613:
            case 1008615:
                mState = STATE_SYNC_FAIL;
                MiitOaidRecorder.recordGetIdsFail(mContext, errCode);
                break;
            case 1008614:
            default:
                //其他情况等待异步回调设置结果
                mState = STATE_WAITING_CALLBACK;
                break;
        }
    }

    @Override
    public void OnIdsValid(@NonNull MiitInfoBean miitInfo) {
        mState = STATE_ASYNC_SUCCESS;

        mIsSupport = miitInfo.isSupport();
        mOaid = miitInfo.getOaid();
        mVaid = miitInfo.getVaid();
        mAaid = miitInfo.getAaid();
        mUdid = miitInfo.getUdid();

        // Dropping the pending timeout messages means callers still in mCallbackList are answered
        // only here, never a second time by the Handler.
        mHandler.removeMessages(WHAT_MSG_DELAY_TIMEOUT);
        //解除等待的页面
        callbackAfterAsync();
        // Waiting callers have already received the oaid before an unsupported result downgrades
        // the state to ASYNC_FAIL.
        if (!mIsSupport) {
            mState = STATE_ASYNC_FAIL;
            MiitOaidRecorder.recordGetIdsFail(mContext, CODE_NOTSUPPORT);
        } else if (mIsNeedExtraUpload) {
            uploadIdsInExtraRequest();
        }
    }

    /**
     * Answers each queued caller with the current oaid and then empties the list; null entries are
     * skipped but cleared as well.
     */
    private void callbackAfterAsync() {
        for (GetIdsCallback callback : mCallbackList) {
            if (callback != null) {
                callback.onOaidObtained(getOaid());
                MiitOaidRecorder.recordTimeOut();
            }
        }
        mCallbackList.clear();
    }

    /**
     * 补传Id对接
     */
    private void uploadIdsInExtraRequest() {
        // Sends the oaid together with encoded device info when that can be read. If reading or
        // encoding throws, the error is only printed and the request still goes out without device
        // info.
        UploadIdParam param = new UploadIdParam(mContext);
        //参数回传oaid，保证id的对应
        param.setOaid(mOaid);
        try {
            String hwInfo = DeviceInfoManager.VelronoDeviceInfo.obtainDeviceInfo();
            if (!TextUtils.isEmpty(hwInfo)) {
                param.setHwInfo(DES.encode("YOUR_KEY", hwInfo));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new SyncInfoTask(mContext, param).execute2();
        // Cleared after sending, so one raised flag causes one extra upload.
        mIsNeedExtraUpload = false;
    }

    /**
     * 页面调用获取oaid，尚未获取到时等待回调或超时
     *
     * @param timeout 等待最长时间
     */
    public void getOaid(long timeout, boolean needSync, GetIdsCallback callback) {
        // A null callback is ignored and nothing is registered.
        if (callback == null) {
            return;
        }
        //异步结束，或同步结束后直接回调。
        if (mState != STATE_WAITING_CALLBACK && mState != STATE_BEFORE_REQUEST) {
            callback.onOaidObtained(getOaid());
        } else {
            // Example: a timeout of 3000 ms on a lookup started 1200 ms ago waits 1800 ms more.
            // Had 3500 ms passed, the caller is answered at once, possibly with an empty string.
            long currTime = SystemClock.elapsedRealtime();
            long offTime = currTime - mStartTime;
            if (offTime >= timeout) {
                // needSync matters only when the caller stops waiting: the id it got may still be
                // empty, so the next successful lookup is uploaded again.
                if (needSync) {
                    mIsNeedExtraUpload = true;
                }
                callback.onOaidObtained(getOaid());
                MiitOaidRecorder.recordOutOfInterval(offTime);
            } else {
                long remainingTime = timeout - offTime;
                waitForCallback(remainingTime, needSync, callback);
            }
        }
    }


    /**
     * 等待超时后回调当前的Id
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_MSG_DELAY_TIMEOUT:
                    if (!(msg.obj instanceof CallbackBean)) {
                        return;
                    }
                    CallbackBean callbackBean = (CallbackBean) msg.obj;
                    if (callbackBean.isNeedUpload()) {
                        mIsNeedExtraUpload = true;
                    }
                    GetIdsCallback callback = callbackBean.getGetIdsCallback();
                    if (callback != null) {
                        // Removing the callback before answering it keeps callbackAfterAsync from
                        // calling it again if the ids arrive later.
                        mCallbackList.remove(callback);
                        callback.onOaidObtained(getOaid());
                        MiitOaidRecorder.recordTimeOut();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 等待Ids Callback
     */
    private void waitForCallback(long timeout, boolean needSync, GetIdsCallback callback) {
        // The delay and the timeout stored in the bean are the remaining wait, not the caller's
        // original timeout.
        Message msg = Message.obtain();
        msg.obj = new CallbackBean(callback, timeout, needSync);
        msg.what = WHAT_MSG_DELAY_TIMEOUT;
        mCallbackList.add(callback);
        mHandler.sendMessageDelayed(msg, timeout);
    }

    /**
     * Payload of one timeout message; the handler reads its callback and its upload flag.
     */
    class CallbackBean {
        private GetIdsCallback mGetIdsCallback;
        private long mTimeout;
        private boolean mIsUpload;

        public CallbackBean(GetIdsCallback getIdsCallback, long timeout, boolean isUpload) {
            mGetIdsCallback = getIdsCallback;
            mTimeout = timeout;
            mIsUpload = isUpload;
        }

        public GetIdsCallback getGetIdsCallback() {
            return mGetIdsCallback;
        }

        public void setGetIdsCallback(GetIdsCallback getIdsCallback) {
            this.mGetIdsCallback = getIdsCallback;
        }

        public long getTimeout() {
            return mTimeout;
        }

        public void setTimeout(long timeout) {
            this.mTimeout = timeout;
        }

        public boolean isNeedUpload() {
            return mIsUpload;
        }

        public void setIsUpload(boolean isUpload) {
            this.mIsUpload = isUpload;
        }
    }

    public interface GetIdsCallback {
        void onOaidObtained(String oaid);
    }

    public boolean isSupport() {
        return mIsSupport;
    }

    /**
     * Each getter maps a missing id to an empty string, so callers never receive null.
     */
    public String getOaid() {
        return mOaid == null ? "" : mOaid;
    }

    public String getVaid() {
        return mVaid == null ? "" : mVaid;
    }

    public String getAaid() {
        return mAaid == null ? "" : mAaid;
    }

    public String getUdid() {
        return mUdid == null ? "" : mUdid;
    }
}
