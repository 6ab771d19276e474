/*
 * Provides a lazily created process-wide executor that runs tasks in parallel on up to one thread
 * per available processor, without queueing. Tasks beyond that limit are passed to a handler that
 * logs and cancels them. As in the single-thread pool, failures of finished tasks are logged in
 * afterExecute, and close blocks until all running tasks end.
 */
package com.vivo.speechsdk.common.thread;

import com.vivo.speechsdk.common.utils.LogUtil;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SpeechThreadPool extends ThreadPoolExecutor implements AutoCloseable {

    private static final String TAG = "SpeechThreadPool";

    // number of available processors, used as the maximum pool size
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    // threads' keep-alive time
    private static final int KEEP_ALIVE_SECONDS = 30;

    // singleton instance
    private static volatile SpeechThreadPool sInstance;

    private SpeechThreadPool() {
        // A SynchronousQueue holds no tasks, so each execute hands the task to an idle thread or
        // starts a new one up to CPU_COUNT. With 4 processors and 4 busy threads, a fifth task
        // goes straight to SpeechRejectedTaskHandler. Idle threads exit after 30 seconds because
        // the core size is 0.
        super(0, CPU_COUNT, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new SpeechThreadFactory(),
                new SpeechRejectedTaskHandler());
    }

    public static SpeechThreadPool getInstance() {
        if (sInstance == null) {
            synchronized (SpeechThreadPool.class) {
                if (sInstance == null) {
                    sInstance = new SpeechThreadPool();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void execute(Runnable runnable) {
        super.execute(runnable);
    }

    @Override
    public void beforeExecute(Thread thread, Runnable runnable) {
        super.beforeExecute(thread, runnable);
    }

    @Override
    public void afterExecute(Runnable runnable, Throwable throwable) {
        super.afterExecute(runnable, throwable);
        // Only the task's own throwable arrives for plain Runnables. For a Future from submit, get
        // is called to pull out the failure it caught, while cancelled tasks are ignored and an
        // interrupt is re-flagged on the worker.
        if (throwable == null) {
            if (runnable instanceof Future<?>) {
                try {
                    ((Future<?>)runnable).get();
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                } catch (CancellationException ce) {
                    // cancelled tasks are not reported
                } catch (ExecutionException ee) {
                    throwable = ee.getCause();
                }
            }
        }
        if (throwable != null) {
            LogUtil.w(TAG, "Running Thread happen exception ! Thread [" + Thread.currentThread().getName() + "] msg--[" + throwable.getMessage() + "]", throwable);
        }
    }

    @Override
    public final void close() {
        if ((ExecutorService) this != ForkJoinPool.commonPool()) {
            boolean terminated = isTerminated();
            if (!terminated) {
                shutdown();
                boolean interrupted = false;
                // Loops in one-day waits until termination. The first interrupt triggers
                // shutdownNow, and the interrupt status is restored only after the pool has
                // terminated.
                while (!terminated) {
                    try {
                        terminated = awaitTermination(1L, TimeUnit.DAYS);
                    } catch (InterruptedException e) {
                        if (!interrupted) {
                            shutdownNow();
                            interrupted = true;
                        }
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Uses the default numbered, non-daemon thread naming of DefaultThreadFactory.
     */
    public static class SpeechThreadFactory extends DefaultThreadFactory {

    }

    /**
     * default rejected task handler
     */
    public static class SpeechRejectedTaskHandler implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
            // A rejected task is logged and, if it is a Future, cancelled. It is neither run nor retried.
            LogUtil.e(TAG, "rejected task " + runnable.toString() + " from " + executor.toString());
            // execute returns normally after a rejection, so a caller holding the Future learns of
            // it only when get throws CancellationException. afterExecute never runs for a
            // rejected task.
            if (runnable instanceof Future<?>) {
                ((Future<?>) runnable).cancel(false);
            }
        }
    }
}
