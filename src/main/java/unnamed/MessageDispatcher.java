/*
 * A running microphone request of the speech queue. The queue cancels it at most once through
 * cancelAction (started guards that), and the flags tell whether the cancel ran and failed.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class MessageDispatcher {
    public final AtomicBoolean started = new AtomicBoolean(false);
    public final Runnable cancelAction;
    public volatile boolean cancelled;
    public volatile boolean finished;
    public volatile boolean failed;
    public volatile boolean speechStarted;

    public MessageDispatcher(Runnable cancelAction) {
        this.cancelAction = cancelAction;
    }

    /** True until the queue has cancelled the request or it has finished. */
    public boolean isActive() {
        return !cancelled && !finished;
    }
}
