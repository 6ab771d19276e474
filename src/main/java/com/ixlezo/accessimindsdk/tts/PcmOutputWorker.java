/*
 * Supplies the one shared Worker for VerifiedPcmRoute: post runs route work after a delay on a
 * single daemon executor thread, so every route's pump runs one task at a time, and now gives a
 * monotonic millisecond clock for the route's deadlines.
 */
package com.ixlezo.accessimindsdk.tts;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.PoolThreadFactory;

/** Scheduler for PCM route state and writes. */
public final class PcmOutputWorker implements VerifiedPcmRoute.Worker {
    public static final PcmOutputWorker INSTANCE = new PcmOutputWorker();

    private final ScheduledThreadPoolExecutor executor;

    /** One core thread that is allowed to time out after idle. */
    private PcmOutputWorker() {
        executor = new ScheduledThreadPoolExecutor(1, new PoolThreadFactory(10));
        executor.setKeepAliveTime(30, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);
        // Cancelled tasks leave the queue at once instead of waiting out their delay.
        executor.setRemoveOnCancelPolicy(true);
    }

    // Thread factory entry point used by the executor.
    public static Thread newThread(Runnable work) {
        return buildThread(work);
    }

    private static Thread buildThread(Runnable work) {
        Thread thread = new Thread(work, "accessimind-pcm-route");
        thread.setDaemon(true);
        return thread;
    }

    @Override
    public long now() {
        // nanoTime is monotonic, so differences stay correct across wall-clock changes; for
        // example, 2_500_000_000 ns reads as 2500 ms.
        return System.nanoTime() / 1_000_000L;
    }

    @Override
    public void post(Runnable work, long delayMs) {
        // A RejectedExecutionException propagates to the caller, where VerifiedPcmRoute.schedule
        // turns it into a route failure.
        executor.schedule(work, delayMs, TimeUnit.MILLISECONDS);
    }
}
