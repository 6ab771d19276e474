/*
 * A dispatcher that lets at most parallelism tasks run on the delegate at once. Tasks wait in a
 * shared queue. runningWorkers counts active workers and is changed only atomically, with the lock
 * held for the check-then-change steps. A dispatch that finds a free slot claims it and sends one
 * DispatchTask to the delegate. pollNextTask hands out queued tasks and releases the slot when the
 * queue is empty.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;


public final class LimitedParallelismDispatcher extends BaseDispatcher implements ParallelismMarker {

    /**
     * Updates runningWorkers$volatile atomically without wrapping it in an AtomicInteger; the
     * field name string must match that field exactly.
     */
    public static final AtomicIntegerFieldUpdater runningWorkersUpdater;
    private volatile int runningWorkers$volatile;
    public final BaseDispatcher delegate;
    public final int parallelism;
    public final TaskQueue queue;
    public final Object lock;

    static {
        runningWorkersUpdater = AtomicIntegerFieldUpdater.newUpdater(LimitedParallelismDispatcher.class, "runningWorkers$volatile");
    }

    public LimitedParallelismDispatcher(BaseDispatcher delegate, int parallelism) {
        ParallelismMarker marker = (ParallelismMarker)
                (delegate instanceof ParallelismMarker ? delegate : null);
        // reads the default delay when the delegate is not a ParallelismMarker
        if (marker == null) {
            int defaultDelay = MainDelayConfig.defaultDelay;
        }
        this.delegate = delegate;
        this.parallelism = parallelism;
        this.queue = new TaskQueue();
        this.lock = new Object();
    }

    @Override
    public final void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        this.queue.addLast(runnable);
        // This check runs without the lock as a fast path. When every slot is taken, the queued
        // task waits for a running worker to pick it up.
        if (runningWorkersUpdater.get(this) >= this.parallelism) {
            return;
        }
        synchronized (lock) {
            // The count is rechecked under the lock so that two dispatchers cannot both claim the
            // last slot. For example, with parallelism 1, only one of them increments it from 0 to
            // 1.
            if (runningWorkersUpdater.get(this) >= this.parallelism) {
                return;
            }
            runningWorkersUpdater.incrementAndGet(this);
        }
        while (true) {
            Runnable workerCommand = pollNextTask();
            // A null task means pollNextTask has already given the slot back.
            if (workerCommand == null) {
                return;
            }
            try {
                BaseDispatcher baseDispatcher = this.delegate;
                DispatchTask dispatchTask = new DispatchTask(this, 8, workerCommand);
                DispatcherHelper.safeDispatch(baseDispatcher, this, dispatchTask);
                return;
            } catch (Throwable th) {
                // If handing off to the delegate fails, the claimed slot is released before the
                // error propagates, so the count stays accurate.
                runningWorkersUpdater.decrementAndGet(this);
                throw th;
            }
        }
    }

    /**
     * Returns the next queued task, or null after it has decremented the worker count because the
     * queue was empty.
     */
    public final Runnable pollNextTask() {
        while (true) {
            Runnable runnable = (Runnable) this.queue.removeFirstOrNull();
            if (runnable != null) {
                return runnable;
            }
            synchronized (this.lock) {
                runningWorkersUpdater.decrementAndGet(this);
                // The queue is checked again under the lock. A task added after the failed poll
                // may have been turned away by dispatch as long as this worker still counted, so
                // in that case the slot is re-claimed and polling continues.
                if (this.queue.getSize() == 0) {
                    return null;
                }
                runningWorkersUpdater.incrementAndGet(this);
            }
        }
    }

    /**
     * For example, a delegate printing as D with parallelism 4 gives D.limitedParallelism(4).
     */
    public final String toString() {
        return this.delegate + ".limitedParallelism(" + this.parallelism + ")";
    }

}
