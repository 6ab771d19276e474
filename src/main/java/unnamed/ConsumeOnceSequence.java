/*
 * Wraps another ItemSequence so that its iterator can be obtained only once; the wrapped sequence
 * sits in an atomic reference that the first iterator call empties.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

/**
 * An implementation of ItemSequence which allows its Iterator to be consumed only once (throws an exception otherwise).
 */
public final class ConsumeOnceSequence implements ItemSequence {
    public final AtomicReference ref;

    public ConsumeOnceSequence(ItemSequence sequence) {
        ref = new AtomicReference(sequence);
    }

    @Override
    public final Iterator iterator() {
        // getAndSet reads and clears in one atomic step, so even concurrent callers receive the
        // delegate at most once.
        ItemSequence sequence = (ItemSequence) ref.getAndSet(null);
        if (sequence != null) {
            return sequence.iterator();
        }
        ErrorReporter.fail("This sequence can be consumed only once.");
        return null;
    }
}
