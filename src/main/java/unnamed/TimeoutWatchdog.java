/*
 * Keeps pending timeouts in one global singly linked list behind a sentinel head, sorted by
 * deadline and guarded by a static lock. enter computes this node's absolute deadline and inserts
 * it, starting a daemon watchdog thread the first time. exit unlinks the node and reports whether
 * it was already gone. Calls must alternate: a second enter before exit throws.
 */
package unnamed;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class TimeoutWatchdog extends Timeout {
    public static TimeoutWatchdog head;
    /**
     * Guards head, every next link and every inQueue flag; IDLE_CONDITION is signalled when a new
     * node becomes the earliest.
     */
    public static final ReentrantLock LOCK;
    public static final Condition IDLE_CONDITION;

    /**
     * Both constants express 60 seconds, one in milliseconds and one in nanoseconds.
     */
    public static final long TIMEOUT_MILLIS = 60000L;
    public static final long TIMEOUT_NANOS = 60000000000L;

    public boolean inQueue;
    public TimeoutWatchdog next;
    public long timeoutAt;

    static {
        LOCK = new ReentrantLock();
        Condition condition = LOCK.newCondition();
        IDLE_CONDITION = condition;
    }

    public TimeoutWatchdog() {
        super();
    }

    public final void enter() {
        long timeoutNs;
        boolean hArg;
        timeoutNs = this.timeoutNanos;
        hArg = this.hasDeadline;
        // When neither a timeout nor a deadline is set, nothing is queued and inQueue stays false.
        if (timeoutNs == 0L && !hArg) {
            return;
        } else {
            ReentrantLock lock = LOCK;
            lock.lock();

            try {
                if (this.inQueue) throw new IllegalStateException("Unbalanced enter/exit");

                this.inQueue = true;
                if (TimeoutWatchdog.head == null) {

                    // The head is a sentinel with no deadline; creating it and starting the daemon
                    // thread happen once, under the lock.
                    TimeoutWatchdog.head = new TimeoutWatchdog();

                    Thread thread = new WatchdogThread("Okio Watchdog");

                    thread.setDaemon(true);
                    thread.start();
                }

                long startTime = System.nanoTime();

                // When both are set the earlier one wins: a 5 s timeout with a deadline 3 s away
                // gives timeoutAt = start + 3 s.
                if (timeoutNs != 0L && hArg) {
                    timeoutNs = Math.min(timeoutNs, this.deadlineNanoTime() - startTime);
                    this.timeoutAt = startTime + timeoutNs;
                } else if (timeoutNs != 0L) {
                    this.timeoutAt = startTime + timeoutNs;
                } else {
                    if (!hArg) {
                        throw new AssertionError();
                    }
                    this.timeoutAt = this.deadlineNanoTime();
                }

                // Insert into the queue, which is kept sorted by remaining time
                long remainingNanos = this.timeoutAt - startTime;
                TimeoutWatchdog prev = TimeoutWatchdog.head;

                TimeoutWatchdog next;
                do {
                    next = prev.next;
                    if (next == null) break;

                    // The strict comparison places this node after any existing nodes with equal
                    // remaining time.
                    if (remainingNanos < next.timeoutAt - startTime) break;
                    prev = next;
                } while (true);

                this.next = next;
                prev.next = this;
                // Signals only when the new node is first in line, because only then does the
                // earliest deadline change.
                if (prev == TimeoutWatchdog.head) {
                    IDLE_CONDITION.signal();
                }
            } finally {
                lock.unlock();
            }
        }
    }

    public final boolean exit() {
        ReentrantLock lock = LOCK;
        lock.lock();

        try {
            // Not queued, for example because enter returned early, so there is nothing to remove.
            if (!this.inQueue) {
                return false;
            } else {
                this.inQueue = false;

                for (TimeoutWatchdog prev = TimeoutWatchdog.head; prev != null; prev = prev.next) {

                    TimeoutWatchdog next = prev.next;

                    // Found still linked, so the node is unlinked here, and false reports that it
                    // had not been removed elsewhere.
                    if (next == this) {
                        prev.next = this.next;
                        this.next = null;
                        return false;
                    }
                }

                // Reached only when the node was flagged as queued but was no longer linked after
                // the head.
                return true;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void timedOut() {
    }
}
