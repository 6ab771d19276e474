/*
 * A Runnable that holds one LatestTaskRunner call and its arguments until it runs. mode 0 calls
 * startIfLatest and any other mode calls finishIfLatest, both with the same runner, delay,
 * callback, payload and task.
 */
package unnamed;

import com.ixlezo.accessimindsdk.concurrent.LatestTaskRunner;

import java.util.function.Consumer;

public final class TaskDispatchRunnable implements Runnable {
    public final int mode;
    public final LatestTaskRunner runner;
    public final long delay;
    public final Consumer callback;
    public final Object payload;
    public final Runnable task;
    @Override
    public final void run() {
        switch (this.mode){
            case 0:
                LatestTaskRunner.startIfLatest(runner, delay, callback, payload, task);
                break;
            // default covers every mode other than 0, not only 1.
            default:
                LatestTaskRunner.finishIfLatest(runner, delay, callback, payload, task);
        }
    }
    public TaskDispatchRunnable(LatestTaskRunner latestTaskRunner, long delay, Consumer consumer, Object obj, Runnable runnable, int mode) {
        this.mode = mode;
        this.runner = latestTaskRunner;
        this.delay= delay;
        this.callback=consumer;
        this.payload=obj;
        this.task=runnable;
        super();
    }
}
