/*
 * Guards a StoredValue behind futures. get reads storage directly once the initial load future is
 * done, and otherwise chains a HolderCallback onto that load future. update creates or reuses the
 * load future, queues a write on serialExecutor that uses it, and links cancellation between read
 * and write. Both run their work inside a trace span named after the storage label and pass
 * initFuture through hm6.d.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Reads a stored value and serializes updates to it, tracing each operation.
 */
public final class AsyncValueHolder {

    public final AsyncTransformFuture initFuture;
    public final StoredValue storage;
    public final String name;

    /**
     * Shared load future; get checks whether it is done to choose the synchronous path.
     */
    public final AppSettingsHelper loadFuture = new AppSettingsHelper(new LoadRunner(this));

    public final AppSettingsHelper updateFuture;
    public final Tracer tracer;

    /**
     * Guards pending.
     */
    public final Object lock = new Object();

    /**
     * Callbacks added under lock; the constructor adds a HolderCallback with mode 0.
     */
    public List pending = new ArrayList();

    public final SerialQueue serialExecutor;

    public AsyncValueHolder(StoredValue storage, AsyncTransformFuture initFuture) {
        this.storage = storage;
        this.initFuture = initFuture;
        // Used in span labels, e.g. "Get " or "Update " followed by this name.
        name = (String) storage.label;
        updateFuture = new AppSettingsHelper(new SoundHelper(27, storage));
        serialExecutor = new SerialQueue(3);
        tracer = new Tracer(20);

        HolderCallback cancellation = new HolderCallback(this, 0);
        synchronized (lock) {
            pending.add(cancellation);
        }
    }

    public final pf4 get() {
        TraceGuard.check(TraceMode.DEFAULT);
        final pf4 dataInStorageAndReported;
        // Once loading has finished, the current value is read synchronously with no trace span.
        if (((TaskHandle) loadFuture.context).isDone()) {
            dataInStorageAndReported = storage.readCurrent();
        } else {
            String label = "Get " + name;
            tracer.getClass();
            final TraceSpan span = Tracer.beginSpan(label);
            try {
                final FutureBase existingFuture = this.loadFuture.getOrCreateFuture();
                HolderCallback callback = new HolderCallback(this, 1);
                int mode = SchedulerUtils.mode;
                CallContext callContext = e44.b();

                // Chains a HolderCallback with mode 1 onto the load future through an ExecutorTask
                // that carries the caller's CallContext.
                AsyncTransformFuture readAndInitOrPropagateAndReportException = hm6.g(
                        existingFuture, new ExecutorTask(
                                callContext,
                                3,
                                callback), InlineExecutor.INSTANCE);

                dataInStorageAndReported = readAndInitOrPropagateAndReportException;
                span.attach(readAndInitOrPropagateAndReportException);
            } catch (Throwable error) {
                // On failure the span is still closed, and an error from closing is added as
                // suppressed so the original error is the one rethrown.
                try {
                    span.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
                throw error;
            }
            // Reached only on success; the failure path closed the span before rethrowing.
            span.close();
        }
        hm6.d(initFuture);
        return hm6.d(dataInStorageAndReported);
    }

    /**
     * Queues transform to be applied against the loaded value and returns a future of the mapped
     * write result; executor is handed to the WriteTask.
     */
    public final MapperInvoker update(Transform transform, Executor executor) {
        TransformStep step = new TransformStep(1, transform);
        int mode = SchedulerUtils.mode;
        CallContext callContext = e44.b();
        // Built before the span opens, capturing the caller's CallContext at call time.
        ExecutorTask readAndInitOrPropagateAndReportException = new ExecutorTask(callContext, 3, step);

        TraceGuard.check(TraceMode.DEFAULT);
        String label = "Update " + name;
        tracer.getClass();
        final TraceSpan span = Tracer.beginSpan(label);
        MapperInvoker result;
        try {
            FutureBase readFuture = loadFuture.getOrCreateFuture();
            SerialQueue queue = this.serialExecutor;

            queue.enqueue(new SoundHelper(28, readFuture), InlineExecutor.INSTANCE);

            // The write task receives the read future, the wrapped transform step and the caller's
            // executor.
            pf4 writeFuture = queue.enqueue(SchedulerUtils.newJob(new WriteTask(
                    this, readFuture, readAndInitOrPropagateAndReportException, executor, 9)),
                    InlineExecutor.INSTANCE);

            // tie the read and write futures together so that cancelling one reaches the other
            if (!readFuture.isDone()) {
                // A write that already finished is linked to the read future if it is a
                // FutureBase; otherwise only its cancellation is forwarded to the read.
                if (writeFuture.isDone()) {
                    if (writeFuture instanceof FutureBase) {
                        ((FutureBase) writeFuture).setFuture(readFuture);
                    } else if (writeFuture.isCancelled()) {
                        readFuture.cancel(false);
                    }
                } else {
                    // When both are still pending, the same notifier is registered on each future.
                    StateNotifier notifier = new StateNotifier(24);
                    notifier.first = writeFuture;
                    notifier.second = readFuture;

                    writeFuture.b(notifier, InlineExecutor.INSTANCE);
                    readFuture.b(notifier, InlineExecutor.INSTANCE);
                }
            }

            hm6.d(initFuture);

            // Maps the write future's result before returning it to the caller.
            result = hm6.f(writeFuture, new ResultMapper(), InlineExecutor.INSTANCE);
            span.attach(result);
        } catch (Throwable error) {
            try {
                span.close();
            } catch (Throwable closeError) {
                error.addSuppressed(closeError);
            }
            throw error;
        }
        span.close();
        return result;
    }
}
