/*
 * Measures how long a download request waited and hands it on as a download attempt. The
 * constructor captures the request data and a start timestamp. When run is called, it reads the
 * same elapsed-realtime clock and subtracts to get the delay. It then wraps a DownloadAttempt
 * carrying that delay in a dispatch task and a future, and executes it on the owner's
 * executorService.
 */
package unnamed;

import android.os.SystemClock;

import java.util.concurrent.Executors;

// Submits a download attempt, together with the time waited since it was created, to the owner's executor.
public final class DelayedTask implements Runnable {
    public final MddTaskManager owner;
    /**
     * Must come from the same elapsed-realtime clock that run reads, in nanoseconds, or the
     * computed delay is meaningless.
     */
    public final long startTimeNanos;
    public final ItemMessage config;
    public final PendingResult listener;
    public final SessionInfo session;
    public final RequestInfo request;
    public final int priority;

    public DelayedTask(
            MddTaskManager owner,
            long startTimeNanos,
            ItemMessage config,
            PendingResult listener,
            SessionInfo session,
            RequestInfo request,
            int priority) {
        this.owner = owner;
        this.startTimeNanos = startTimeNanos;
        this.config = config;
        this.listener = listener;
        this.session = session;
        this.request = request;
        this.priority = priority;
    }

    @Override
    public final void run() {
        // Without the nanosecond clock, milliseconds are scaled up, so precision drops to whole
        // milliseconds; for example, 5 ms becomes 5,000,000 ns.
        long currentTimeNanos = PlatformFlags.hasElapsedRealtimeNanos ? SystemClock.elapsedRealtimeNanos() :
                SystemClock.elapsedRealtime() * 1000000L;
        // For example, a start of 1,000,000,000 and a current reading of 1,250,000,000 give
        // 250,000,000 ns, that is 250 ms.
        long delayTimeNanos = currentTimeNanos - startTimeNanos;

        DownloadAttempt execTask = new DownloadAttempt(config, listener, session, request, priority, delayTimeNanos);
        int dispatchMode = DispatchSettings.mode;
        TaskDispatcher dispatcher = DispatcherRegistry.current();
        TaskResult futureReturn = new TaskResult();

        final DispatchTask3 task = new DispatchTask3(futureReturn, dispatcher, execTask, 10);
        // Executors.callable turns the Runnable task into a Callable that returns null, the form
        // FutureReturn is built from.
        FutureReturn future = new FutureReturn(Executors.callable(task, null));
        owner.executorService.execute(future);
    }
}
