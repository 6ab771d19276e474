/*
 * Decorates a ScheduledExecutorService by wrapping each scheduled job in a CallableTask or
 * RunnableTask and handing that same object to the delegate. The returned future pairs the wrapper
 * task with the delegate's own future. close waits for termination in the manner of
 * ExecutorService.close.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledExecutorWrapper extends ForwardingExecutor implements ScheduledExecutorService {
    public final ScheduledExecutorService delegate;

    public ScheduledExecutorWrapper(ScheduledExecutorService delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    @Override
    public final void close() {
        // Nothing is done if this executor is the common pool or is already terminated.
        if ((Object) this != ForkJoinPool.commonPool() && !isTerminated()) {
            shutdown();
            boolean terminated = false;
            boolean interrupted = false;
            // Waits one day at a time until termination. The first interrupt triggers shutdownNow
            // and later interrupts are absorbed; the interrupt flag is set again at the end so the
            // caller still sees it.
            while (!terminated) {
                try {
                    terminated = awaitTermination(1L, TimeUnit.DAYS);
                } catch (InterruptedException e) {
                    if (!interrupted) {
                        shutdownNow();
                    }
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public final ScheduledFuture schedule(Runnable runnable, long delay, TimeUnit unit) {
        // The Runnable is adapted into a Callable that returns null, so both one-shot schedule
        // overloads use the same CallableTask type.
        CallableTask callableTask = new CallableTask(Executors.callable(runnable, null));
        return new ScheduledFutureWrapper(callableTask, this.delegate.schedule(callableTask, delay, unit));
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public final ScheduledFuture scheduleAtFixedRate(Runnable runnable, long delay, long period, TimeUnit unit) {
        // Periodic jobs produce no value, so they are wrapped as RunnableTask. The same object
        // goes to the delegate and into the returned future.
        RunnableTask runnableTask = new RunnableTask(runnable);
        return new ScheduledFutureWrapper(runnableTask, this.delegate.scheduleAtFixedRate(runnableTask, delay, period, unit));
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public final ScheduledFuture scheduleWithFixedDelay(Runnable runnable, long delay, long period, TimeUnit unit) {
        RunnableTask runnableTask = new RunnableTask(runnable);
        return new ScheduledFutureWrapper(runnableTask, this.delegate.scheduleWithFixedDelay(runnableTask, delay, period, unit));
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public final ScheduledFuture schedule(Callable callable, long delay, TimeUnit unit) {
        CallableTask callableTask = new CallableTask(callable);
        return new ScheduledFutureWrapper(callableTask, this.delegate.schedule(callableTask, delay, unit));
    }
}
