/*
 * Pool built by passing 12 to BasePool, whose acquire and release each run while holding the
 * shared lock object, so callers on different threads are serialized.
 */
package unnamed;

public final class SynchronizedPool extends BasePool {
    public final Object lock = new Object();

    public SynchronizedPool() {
        super(12);
    }

    @Override
    public final Object acquire() {
        Object obj;
        synchronized (this.lock) {
            obj = super.acquire();
        }
        return obj;
    }

    @Override
    public final boolean release(Object obj) {
        boolean release;
        synchronized (this.lock) {
            release = super.release(obj);
        }
        return release;
    }
}
