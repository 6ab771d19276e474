/*
 * A focus scan put off while an application window is still opening. runnable submits the scan
 * again, once, unless the retry was cancelled or replaced meanwhile; task is the callback to
 * complete when the retry is dropped.
 */
package unnamed;

import com.ixlezo.accessimindsdk.host.AbstractReaderHost;

import java.util.function.Consumer;

public final class DelayedRetry {
    public final FocusToolsController controller;
    public final AbstractReaderHost host;
    public final int generation;
    public final int retryCount;
    public final long deadlineMillis;
    public final Consumer callback;
    public final DispatchTask task;
    public final Runnable runnable;

    public DelayedRetry(FocusToolsController controller, AbstractReaderHost host, int generation, int retryCount,
            long deadlineMillis, Consumer callback, DispatchTask task) {
        this.controller = controller;
        this.host = host;
        this.generation = generation;
        this.retryCount = retryCount;
        this.deadlineMillis = deadlineMillis;
        this.callback = callback;
        this.task = task;
        this.runnable = this::retry;
    }

    private void retry() {
        if (controller.pendingAction != this) return;
        controller.pendingAction = null;
        controller.handler.removeCallbacks(runnable);
        controller.submitWatchTask(host, generation, retryCount, deadlineMillis, callback, task);
    }
}
