/*
 * Wraps a ThreadPoolExecutor as an ExecutorService and forwards most calls straight to it. execute
 * works differently: on a thread that has a Deque in INLINE_QUEUE, tasks run on that thread one
 * after another instead of in the pool. close shuts the pool down, waits for it to terminate and
 * keeps the caller's interrupt.
 */
package unnamed;

import java.util.Collection;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ReentrantExecutorService implements ExecutorService, AutoCloseable {
    /**
     * Holds a Deque for each thread. While that deque is empty or holds one task, execute queues
     * the new task on the calling thread.
     */
    public static final ThreadLocal INLINE_QUEUE = new ThreadLocal();
    public final ThreadPoolExecutor pool;

    public ReentrantExecutorService() {
        ThreadFactory threadFactory = Executors.defaultThreadFactory();
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        // Core and maximum size are both the processor count and the queue is unbounded, so the
        // pool never grows past that count and queues extra tasks instead of adding threads.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(availableProcessors, availableProcessors, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(threadFactory));
        this.pool = threadPoolExecutor;
        // Idle core threads also end after 60 seconds, so an unused service holds no threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
    }

    @Override
    public final boolean awaitTermination(long j, TimeUnit timeUnit) throws InterruptedException {
        return this.pool.awaitTermination(j, timeUnit);
    }

    @Override
    public final void close() {
        if ((Object) this == ForkJoinPool.commonPool() || isTerminated()) {
            return;
        }
        shutdown();
        boolean z = false;
        boolean z2 = false;
        // Waits in one-day slices until the pool terminates. The first interrupt switches to
        // shutdownNow, later ones are ignored, and the interrupt flag is set again once waiting
        // ends.
        while (!z2) {
            try {
                z2 = awaitTermination(1L, TimeUnit.DAYS);
            } catch (InterruptedException unused) {
                if (!z) {
                    shutdownNow();
                    z = true;
                }
            }
        }
        if (z) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public final void execute(Runnable runnable) {
        ThreadLocal threadLocal = INLINE_QUEUE;
        Deque deque = (Deque) threadLocal.get();
        // Example: while task A runs with the deque at [A], A calls execute(B), so B is added as
        // [A, B] and runs once A ends. If A then calls execute(C), the size of 2 sends C to the
        // pool.
        if (deque == null || deque.size() > 1) {
            this.pool.execute(new TaskWrapper(2, runnable));
            return;
        }
        deque.add(runnable);
        // A size above one means a loop further up this thread is already draining the deque and
        // will reach the new task.
        if (deque.size() > 1) {
            return;
        }
        // A task that throws still leaves the queue: the tasks it queued run, then its exception is thrown.
        RuntimeException failure = null;
        do {
            try {
                runnable.run();
            } catch (RuntimeException e) {
                if (failure == null) {
                    failure = e;
                } else {
                    failure.addSuppressed(e);
                }
            }
            deque.removeFirst();
            runnable = (Runnable) deque.peekFirst();
        } while (runnable != null);
        if (failure != null) {
            throw failure;
        }
    }

    @Override
    public final List invokeAll(Collection collection) throws InterruptedException {
        return this.pool.invokeAll(collection);
    }

    @Override
    public final Object invokeAny(Collection collection) throws InterruptedException, ExecutionException {
        return this.pool.invokeAny(collection);
    }

    @Override
    public final boolean isShutdown() {
        return this.pool.isShutdown();
    }

    @Override
    public final boolean isTerminated() {
        return this.pool.isTerminated();
    }

    @Override
    public final void shutdown() {
        this.pool.shutdown();
    }

    @Override
    public final List shutdownNow() {
        return this.pool.shutdownNow();
    }

    /**
     * submit, invokeAll and invokeAny go to the pool directly and so never use the inline queue.
     */
    @Override
    public final Future submit(Runnable runnable) {
        return this.pool.submit(runnable);
    }

    @Override
    public final String toString() {
        return this.pool.toString();
    }

    @Override
    public final List invokeAll(Collection collection, long j, TimeUnit timeUnit) throws InterruptedException {
        return this.pool.invokeAll(collection, j, timeUnit);
    }

    @Override
    public final Object invokeAny(Collection collection, long j, TimeUnit timeUnit) throws InterruptedException,
            ExecutionException, TimeoutException {
        return this.pool.invokeAny(collection, j, timeUnit);
    }

    @Override
    public final Future submit(Runnable runnable, Object obj) {
        return this.pool.submit(runnable, obj);
    }

    @Override
    public final Future submit(Callable callable) {
        return this.pool.submit(callable);
    }
}
