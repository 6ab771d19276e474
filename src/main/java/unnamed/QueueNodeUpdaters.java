/*
 * Supplies the atomic field operations that a pending future and its chain of waiter nodes rely
 * on. Each operation is backed by one AtomicReferenceFieldUpdater supplied at construction. The
 * three cas methods swap a PendingFuture's next, state or waiters reference and report whether the
 * swap took place. setNext and setThread write a ThreadNode's fields with lazySet instead.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class QueueNodeUpdaters extends FutureAtomics {
    /**
     * Applied to the PendingFuture, unlike nextUpdater, which writes a ThreadNode's link.
     */
    public final AtomicReferenceFieldUpdater nextFieldUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater stateFieldUpdater;
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater waitersFieldUpdater;

    /**
     * The parameter order differs from the field order, so callers must pass thread, node-next,
     * future-next, waiters, then state.
     */
    public QueueNodeUpdaters(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater, AtomicReferenceFieldUpdater nextFieldUpdater, AtomicReferenceFieldUpdater waitersFieldUpdater, AtomicReferenceFieldUpdater stateFieldUpdater) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.nextFieldUpdater = nextFieldUpdater;
        this.waitersFieldUpdater = waitersFieldUpdater;
        this.stateFieldUpdater = stateFieldUpdater;
    }

    @Override
    public final boolean casNext(PendingFuture future, ThreadNode expected, ThreadNode update) {
        return AtomicSupport.compareAndSet(this.nextFieldUpdater, future, expected, update);
    }

    @Override
    public final boolean casState(PendingFuture future, Object expected, Object update) {
        return AtomicSupport.compareAndSet(this.stateFieldUpdater, future, expected, update);
    }

    @Override
    public final boolean casWaiters(PendingFuture future, WaiterEntry expected, WaiterEntry update) {
        return AtomicSupport.compareAndSet(this.waitersFieldUpdater, future, expected, update);
    }

    @Override
    public final void setNext(ThreadNode node, ThreadNode next) {
        // lazySet keeps the store ordered after earlier writes but does not make it immediately
        // visible to other threads.
        this.nextUpdater.lazySet(node, next);
    }

    @Override
    public final void setThread(ThreadNode node, Thread thread) {
        this.threadUpdater.lazySet(node, thread);
    }
}
