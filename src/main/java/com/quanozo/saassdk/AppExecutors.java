/*
 * Holds three executors, built lazily as one shared instance: a single background thread that runs
 * tasks in submission order, a pool of three background threads, and an executor that posts to a
 * Handler on the main Looper.
 */
package com.quanozo.saassdk;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {
    public static AppExecutors instance;

    public static AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors(Executors.newSingleThreadExecutor(),
                    Executors.newFixedThreadPool(3),
                    new MainThreadExecutor());
        }
        return instance;
    }

    public final Executor singleExecutor;
    public final Executor poolExecutor;
    public final Executor mainExecutor;

    public AppExecutors(Executor singleExecutor, Executor poolExecutor, Executor mainExecutor) {
        this.singleExecutor = singleExecutor;
        this.poolExecutor = poolExecutor;
        this.mainExecutor = mainExecutor;
    }

    public static class MainThreadExecutor implements Executor {
        /**
         * Bound to the main Looper, so commands run on the UI thread in posting order and never
         * inline, even when execute is called on the main thread.
         */
        public Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }

    /**
     * Always posts, so the runnable runs after the current main-thread message finishes.
     */
    public static void runOnMainThread(Runnable runnable) {
        getInstance().mainExecutor.execute(runnable);
    }
}
