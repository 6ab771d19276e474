/*
 * Runs tasks on the worker executor and passes each outcome back through the delivery consumer, so
 * that only the most recently submitted task is reported. Each submit and cancel advances one
 * shared generation counter, and every task captures the value after its own increment. When the
 * outcome arrives, a matching id sends a value to the result consumer or an exception to the
 * errors consumer. A stale id sends a non-null value to the disposer and drops an exception. In
 * the chained variant, done runs only for errors and stale results; a current result hands control
 * to the result consumer instead.
 */
package com.ixlezo.accessimindsdk.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

public final class LatestTaskRunner<T> {

    private final Executor worker;
    private final Consumer<Runnable> delivery;
    private final Consumer<T> disposer;
    private final Consumer<RuntimeException> errors;
    /**
     * Counter that identifies the latest submission; an outcome counts as current only if its id
     * still equals this value when delivery runs the report.
     */
    private final AtomicLong generation = new AtomicLong();

    public LatestTaskRunner(
            Executor worker,
            Consumer<Runnable> delivery,
            Consumer<T> disposer,
            Consumer<RuntimeException> errors
    ) {
        this.worker = worker;
        this.delivery = delivery;
        this.disposer = disposer;
        this.errors = errors;
    }

    /**
     * Only invalidates outcomes: a running task still finishes, but its value is disposed and its
     * error is dropped.
     */
    public void cancel() {
        generation.incrementAndGet();
    }

    /**
     * Example: submit A gets id 1 and submit B gets id 2; if A finishes later, generation is 2, so
     * A's value goes to the disposer and only B's reaches result.
     */
    public void submit(Callable<T> task, Consumer<T> result, Runnable done) {
        long id = generation.incrementAndGet();
        worker.execute(() -> executeTask(task, id, done, result));
    }

    public void submitChained(Callable<T> task, Consumer<T> result, Runnable done) {
        long id = generation.incrementAndGet();
        worker.execute(() -> executeChainedTask(task, id, done, result));
    }

    private void executeTask(
            Callable<T> task,
            long id,
            Runnable next,
            Consumer<T> result
    ) {
        T value;
        try {
            value = task.call();
        } catch (Exception exception) {
            // Checked exceptions are wrapped so that the errors consumer always receives a
            // RuntimeException; runtime exceptions pass through unchanged.
            RuntimeException runtimeException = exception instanceof RuntimeException cast
                    ? cast
                    : new RuntimeException(exception);
            // The generation check runs inside delivery rather than on the worker, so a cancel
            // made before delivery runs still suppresses this error.
            delivery.accept(() -> reportError(id, runtimeException, next));
            return;
        }

        // Effectively final copy, needed because the lambda cannot capture the reassigned local.
        T deliveredValue = value;
        delivery.accept(() -> reportResult(id, result, deliveredValue, next));
    }

    private void executeChainedTask(
            Callable<T> task,
            long id,
            Runnable next,
            Consumer<T> result
    ) {
        T value;
        try {
            value = task.call();
        } catch (Exception exception) {
            RuntimeException runtimeException = exception instanceof RuntimeException cast
                    ? cast
                    : new RuntimeException(exception);
            delivery.accept(() -> reportChainedError(id, runtimeException, next));
            return;
        }

        T deliveredValue = value;
        delivery.accept(() -> reportChainedResult(id, result, deliveredValue, next));
    }

    /**
     * Runs next whether the value is used, disposed or, if null and stale, simply dropped.
     */
    private void reportResult(long id, Consumer<T> result, T value, Runnable next) {
        if (id == generation.get()) {
            result.accept(value);
        } else if (value != null) {
            disposer.accept(value);
        }
        next.run();
    }

    private void reportError(long id, RuntimeException exception, Runnable next) {
        if (id == generation.get()) {
            errors.accept(exception);
        }
        next.run();
    }

    /**
     * A current result returns without running next, so the result consumer must continue the
     * chain; next runs only for stale values.
     */
    private void reportChainedResult(long id, Consumer<T> result, T value, Runnable next) {
        if (id == generation.get()) {
            result.accept(value);
            return;
        }

        // Null values never reach the disposer.
        if (value != null) {
            disposer.accept(value);
        }
        next.run();
    }

    private void reportChainedError(long id, RuntimeException exception, Runnable next) {
        if (id == generation.get()) {
            errors.accept(exception);
        }
        next.run();
    }
}
