/*
 * Runs doInBackground on a shared worker pool, then posts its result to the main thread's looper
 * for onPostExecute. The pool has a fixed number of threads and an unbounded queue, so extra tasks
 * wait in order instead of adding threads. Idle threads stop after 30 seconds and new ones are
 * made as tasks arrive. Unlike android.os.AsyncTask, the only operations are running and posting a
 * result; there is no cancelling and no progress. Any Executor can be passed to executeOnExecutor,
 * such as a serial one.
 */
package com.dream.zhchain.support.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Like android.os.AsyncTask: doInBackground runs on a worker thread, then onPostExecute gets its
 * result on the main thread.
 */
public abstract class MyAsyncTask<Params, Progress, Result> {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Picks one thread fewer than the CPUs, clamped to between 2 and 4. With 8 CPUs, min(7, 4) =
     * 4; with 2 CPUs, min(1, 4) = 1, which max raises to 2.
     */
    private static final int POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int KEEP_ALIVE_SECONDS = 30;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "MyAsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * Runs tasks in parallel. Tasks beyond the pool size wait in the queue, in order.
     */
    public static final Executor THREAD_POOL_EXECUTOR;

    static {
        // The core and maximum sizes are equal and the queue is unbounded, so the pool never grows
        // past POOL_SIZE.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                sThreadFactory);
        // This lets even the core threads end after KEEP_ALIVE_SECONDS of idling, so an idle app
        // holds no threads.
        executor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = executor;
    }

    protected abstract Result doInBackground(Params... params);

    /**
     * Runs on the main thread with what doInBackground returned.
     */
    protected void onPostExecute(Result result) {
    }

    /**
     * Same as executeOnExecutor(THREAD_POOL_EXECUTOR, params).
     */
    @SafeVarargs
    public final MyAsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    @SafeVarargs
    public final MyAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, final Params... params) {
        exec.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                // The result is posted rather than delivered directly, so onPostExecute always
                // runs later, on the main thread, whichever thread finished the work.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        // Returns at once, before doInBackground has run; the result arrives only through
        // onPostExecute.
        return this;
    }
}
