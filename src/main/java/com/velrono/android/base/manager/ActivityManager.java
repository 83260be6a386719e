/*
 * Adds two callback styles on top of normal activity starts. startActivity tags the intent with a
 * page id and keeps the listener under that id until onActivityCreated sees a matching activity.
 * startActivityForResult hands out its own request codes and keeps the listener until the result
 * comes back through dispatchActivityResult, which the host activity has to call. Each listener
 * fires at most once because it is removed before being called.
 */
package com.velrono.android.base.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面管理：启动页面时可监听其生命周期，或以回调的方式接收页面结果。
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final String EXTRA_PAGE_ID = "velrono_page_id";
    private static final int REQUEST_CODE_START = 0x7000;

    private final Map<String, ActivityLifeCycleEventListenerAdapter> mLifeCycleListeners = new HashMap<>();
    private final SparseArray<OnActivityResultListener> mResultListeners = new SparseArray<>();
    /**
     * Only increased, so the first page id is "1", the second "2" and so on.
     */
    private int mPageIdSeed;
    private int mNextRequestCode = REQUEST_CODE_START;

    public ActivityManager(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * 启动页面，listener 在新页面创建时（onCreate 中）收到 onActivityCreated
     */
    public void startActivity(Context context, Intent intent, ActivityLifeCycleEventListenerAdapter listener) {
        // The extra is added even when listener is null, so the page id is always present on
        // intents started here.
        String pageId = String.valueOf(++mPageIdSeed);
        intent.putExtra(EXTRA_PAGE_ID, pageId);
        if (listener != null) {
            mLifeCycleListeners.put(pageId, listener);
        }
        if (!(context instanceof Activity)) {
            // A start from a non-Activity context such as the Application needs
            // FLAG_ACTIVITY_NEW_TASK on Android.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 以回调的方式取得页面结果，结果由 BaseSherlockActivity 转交给 dispatchActivityResult
     */
    public void startActivityForResult(Activity activity, Intent intent, Bundle options, OnActivityResultListener listener) {
        // Codes run from 0x7000 up to 0xffff: after 0xffff is handed out the counter reaches
        // 0x10000 and goes back to 0x7000. A null listener still uses up a code.
        int requestCode = mNextRequestCode++;
        if (mNextRequestCode > 0xffff) {
            mNextRequestCode = REQUEST_CODE_START;
        }
        if (listener != null) {
            mResultListeners.put(requestCode, listener);
        }
        activity.startActivityForResult(intent, requestCode, options);
    }

    /**
     * @return true 表示结果已交给回调
     */
    public boolean dispatchActivityResult(int requestCode, Intent data) {
        // Codes this class did not hand out, or already dispatched, find no listener and return
        // false, so the caller can handle the result itself.
        OnActivityResultListener listener = mResultListeners.get(requestCode);
        if (listener == null) {
            return false;
        }
        // Removed before the callback runs, so a second result with the same code is not delivered
        // to it.
        mResultListeners.remove(requestCode);
        listener.onActivityResult(requestCode, data);
        return true;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intent intent = activity.getIntent();
        // Activities not started through startActivity have no page id and are ignored.
        String pageId = intent == null ? null : intent.getStringExtra(EXTRA_PAGE_ID);
        if (pageId == null) {
            return;
        }
        // remove makes this one-shot: if the activity is recreated with the same intent, the
        // listener is not called a second time.
        ActivityLifeCycleEventListenerAdapter listener = mLifeCycleListeners.remove(pageId);
        if (listener != null) {
            listener.onActivityCreated(activity, pageId);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public static class ActivityLifeCycleEventListenerAdapter {

        public void onActivityCreated(Activity activity, String velronoPageId) {
        }
    }

    public interface OnActivityResultListener {
        void onActivityResult(int requestCode, Intent data);
    }
}
