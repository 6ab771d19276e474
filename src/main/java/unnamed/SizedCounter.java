/*
 * Keeps a volatile int that is updated atomically through a shared static field updater bound to
 * its name.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class SizedCounter {
    public static final AtomicIntegerFieldUpdater<SizedCounter> sizeUpdater = AtomicIntegerFieldUpdater.newUpdater(SizedCounter.class, "_size$volatile");
    // Accessed by name through sizeUpdater.
    private volatile int _size$volatile;
}
