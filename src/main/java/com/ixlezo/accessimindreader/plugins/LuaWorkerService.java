/*
 * Bound service that gives its client a Messenger backed by a SearchHolder handler on the main
 * looper. It keeps state shared by the handler and a single worker thread: a stop flag, a one-slot
 * task queue, the client's Messenger, and request counters. When the client unbinds, it marks
 * itself stopped, interrupts the worker and ends its own process.
 */
package com.ixlezo.accessimindreader.plugins;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.SearchHolder;

public final class LuaWorkerService extends Service {
    public static final int NO_FLAGS = 0;

    public final AtomicBoolean stopped = new AtomicBoolean();
    /**
     * With a capacity of one, the queue holds at most one waiting task at a time.
     */
    public final ArrayBlockingQueue taskQueue = new ArrayBlockingQueue(1);
    public final ExecutorService executor = Executors
            .newSingleThreadExecutor();
    public final Messenger serviceMessenger = new Messenger(
            new SearchHolder(this, Looper.getMainLooper(),
                    4));
    public Messenger clientMessenger;
    public boolean active;
    public int requestCount;
    /**
     * Starts at -1, and is volatile so a write on one thread is seen by reads on others.
     */
    public volatile int activeRequestId = -1;

    @Override
    public final IBinder onBind(Intent intent) {
        return serviceMessenger.getBinder();
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        // The flag is set before the worker is interrupted, so code checking it sees the stop as
        // early as possible.
        stopped.set(true);
        executor.shutdownNow();
        // The worker process ends as soon as its client unbinds.
        android.os.Process.killProcess(android.os.Process.myPid());
        // Returning false means onRebind is never called for this service.
        return false;
    }
}
