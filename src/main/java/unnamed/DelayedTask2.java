/*
 * A Runnable bound to a BatchScheduler, whose action code picks the work. Code 0 and any unknown
 * code flush the scheduler. Code 1 cancels the posted flush, drops the pending items and clears
 * the scheduled flag, so a later request can schedule again.
 */
package unnamed;

public final class DelayedTask2 implements Runnable {

    public final int action;
    public final BatchScheduler host;

    public DelayedTask2(BatchScheduler host, int action) {
        super();
        this.action = action;
        this.host = host;
    }

    @Override
    public final void run() {
        int selector = this.action;
        BatchScheduler callback = this.host;
        switch (selector) {
            case 0:
                callback.flush();
                return;
            case 1:
                callback.handler.removeCallbacks(callback.flushRunnable);
                callback.pending.clear();
                callback.scheduled = false;
                return;
            default:
                callback.flush();
                return;
        }
    }
}
