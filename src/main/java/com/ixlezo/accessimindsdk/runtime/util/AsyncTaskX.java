package com.ixlezo.accessimindsdk.runtime.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AsyncTask-like base: doInBackground runs on a pool thread, while onProgressUpdate,
 * onPostExecute and onCancelled run on the main thread. execute and executeOnExecutor return the
 * task itself. A cancelled task gets onCancelled instead of onPostExecute.
 */
public abstract class AsyncTaskX<Params, Progress, Result> {

    public static final Executor THREAD_POOL_EXECUTOR = newPool();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final AtomicBoolean cancelled = new AtomicBoolean();
    private final AtomicBoolean invoked = new AtomicBoolean();
    private final AtomicBoolean started = new AtomicBoolean();
    private volatile FutureTask<Result> future;

    private static ExecutorService newPool() {
        return Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "AsyncTaskX");
            thread.setDaemon(true);
            return thread;
        });
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled(Result result) {
    }

    @SafeVarargs
    public final AsyncTaskX<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    /** A task runs once; a second execute throws IllegalStateException. */
    @SafeVarargs
    public final AsyncTaskX<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        if (!started.compareAndSet(false, true)) {
            throw new IllegalStateException("Cannot execute task: the task has already been executed");
        }
        Callable<Result> worker = () -> {
            invoked.set(true);
            Result result = null;
            try {
                result = doInBackground(params);
            } catch (Throwable error) {
                Log.e("AsyncTaskX", "doInBackground failed", error);
                cancelled.set(true);
                throw error;
            } finally {
                postResult(result);
            }
            return result;
        };
        future = new FutureTask<Result>(worker) {
            @Override
            protected void done() {
                // A task cancelled before its worker started still reports through onCancelled.
                if (!invoked.get()) postResult(null);
            }
        };
        executor.execute(future);
        return this;
    }

    private void postResult(Result result) {
        MAIN.post(() -> {
            if (isCancelled()) onCancelled(result);
            else onPostExecute(result);
        });
    }

    @SafeVarargs
    protected final void publishProgress(Progress... values) {
        if (!isCancelled()) MAIN.post(() -> onProgressUpdate(values));
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /** Marks the task cancelled; mayInterrupt also interrupts a running doInBackground. */
    public final boolean cancel(boolean mayInterrupt) {
        cancelled.set(true);
        FutureTask<Result> task = future;
        return task == null || task.cancel(mayInterrupt);
    }

    /** Marks the task cancelled without interrupting it; doInBackground can poll isCancelled. */
    public boolean cancel() {
        return cancel(false);
    }
}
