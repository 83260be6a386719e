/*
 * Runs getContent on a shared cached thread pool, so tasks started with execute2 run in parallel.
 * onSuccess or onAnyError is posted back to the main looper, followed by onTaskFinished.
 * cancelAndClean sets a flag that is read on the main thread, so a result not yet delivered is
 * dropped together with onTaskFinished.
 */
package com.velrono.android.basicarc.ui.activity.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velrono.android.basicarc.network.http.HttpException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 后台任务：getContent 在后台线程执行，结果在主线程回调
 */
public abstract class FLGenericTask<T> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    protected Context ctx;

    /**
     * volatile because cancelAndClean may run on a different thread from the main-thread check in
     * postResult.
     */
    private volatile boolean mCancelled;
    private Future<?> mFuture;

    public FLGenericTask(Context context) {
        ctx = context;
    }

    protected abstract T getContent() throws HttpException;

    protected void onTaskBegin() {
    }

    protected void onTaskFinished() {
    }

    protected abstract void onSuccess(T result);

    protected abstract void onAnyError(int errorCode, String errorMsg);

    protected void onCancelled() {
    }

    /**
     * 开始执行，多个任务并行
     */
    public FLGenericTask<T> execute2() {
        // Runs on the calling thread, before the work is submitted.
        onTaskBegin();
        mFuture = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = getContent();
                    postResult(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess(result);
                        }
                    });
                } catch (final HttpException e) {
                    postResult(new Runnable() {
                        @Override
                        public void run() {
                            onAnyError(e.getCode(), e.getMessage());
                        }
                    });
                } catch (final RuntimeException e) {
                    postResult(new Runnable() {
                        @Override
                        public void run() {
                            // Any other runtime failure is reported as ERROR_PARSE. String.valueOf
                            // turns a null message into "null".
                            onAnyError(HttpException.ERROR_PARSE, String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        });
        return this;
    }

    private void postResult(final Runnable result) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // The check happens at delivery, so cancelling after the result was queued but
                // before it runs still suppresses both callbacks.
                if (mCancelled) {
                    return;
                }
                result.run();
                onTaskFinished();
            }
        });
    }

    /**
     * 取消任务，之后不再回调结果
     */
    public void cancelAndClean() {
        // Repeat calls return here, so onCancelled runs at most once.
        if (mCancelled) {
            return;
        }
        mCancelled = true;
        if (mFuture != null) {
            // Passing false means a getContent that is already running is not interrupted; it
            // finishes and its result is discarded.
            mFuture.cancel(false);
        }
        onCancelled();
    }
}
