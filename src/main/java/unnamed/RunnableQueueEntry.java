/*
 * Linked-list node pairing a task with the executor to run it on. next is the only mutable field,
 * and EMPTY is a shared entry whose task and executor are both null.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class RunnableQueueEntry {
    public static final RunnableQueueEntry EMPTY;
    public RunnableQueueEntry next;
    public final Runnable task;
    public final Executor executor;

    public RunnableQueueEntry() {
        this.task = null;
        this.executor = null;
    }

    public RunnableQueueEntry(Runnable runnable, Executor executor) {
        this.task = runnable;
        this.executor = executor;
    }

    static {
        EMPTY = new RunnableQueueEntry();
    }
}
