/*
 * Runs tasks off the calling thread on one shared cached thread pool, which creates threads on
 * demand and reuses idle ones.
 */
package com.velrono.android.basicarc.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程执行任务
 */
public class BackgroundWorker {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void runBackground(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
