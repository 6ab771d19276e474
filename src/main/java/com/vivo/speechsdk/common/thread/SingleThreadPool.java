/*
 * Provides a lazily created process-wide executor that runs tasks one at a time in submission
 * order. Failures of tasks, including those wrapped by submit, are logged after they run. close
 * shuts the pool down and blocks until every queued task has finished.
 */
package com.vivo.speechsdk.common.thread;

import com.vivo.speechsdk.common.utils.LogUtil;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleThreadPool extends ThreadPoolExecutor implements AutoCloseable {

    private static final String TAG = "SingleThreadPool";

    // threads' keep-alive time
    private static final int KEEP_ALIVE_SECONDS = 30;

    // singleton instance
    private static volatile SingleThreadPool sInstance;

    private static final int POOL_SIZE = 1;

    private SingleThreadPool() {
        // Core size 0 with an unbounded queue: tasks wait in order and run on at most one thread,
        // which exits after 30 idle seconds and is started again by the next task. The queue never
        // fills, so tasks are not rejected before shutdown.
        super(0, POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new SingleThreadFactory());
    }

    public static SingleThreadPool getInstance() {
        if (sInstance == null) {
            synchronized (SingleThreadPool.class) {
                if (sInstance == null) {
                    sInstance = new SingleThreadPool();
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
        // Tasks given to submit are wrapped in a Future that catches their exception, so throwable
        // arrives null. get on the already finished Future returns at once and exposes the cause
        // through ExecutionException.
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
            LogUtil.w(TAG, "Running Thread happen exception ! Thread ["
                    + Thread.currentThread().getName() + "] msg--[" + throwable.getMessage() + "]", throwable);
        }
    }

    @Override
    public final void close() {
        if ((ExecutorService) this != ForkJoinPool.commonPool()) {
            boolean terminated = isTerminated();
            if (!terminated) {
                shutdown();
                boolean interrupted = false;
                // Waits until termination. The first interrupt switches to shutdownNow but waiting
                // continues, and the interrupt status is restored once the pool has terminated.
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
     * Relies on DefaultThreadFactory's no-arg constructor: non-daemon threads with the shared
     * numbered name.
     */
    public static class SingleThreadFactory extends DefaultThreadFactory {

    }

}
