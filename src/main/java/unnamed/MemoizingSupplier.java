/*
 * Wraps a ValueSupplier so its delegate runs once and later get calls return the stored result;
 * the volatile flag and the lock together guard that first computation across threads.
 */
package unnamed;

import java.io.Serializable;
import java.util.Objects;

/**
 * Supplier that caches the first value returned by its delegate. The cached value is
 * transient and is not part of the serialized form.
 */
public final class MemoizingSupplier implements ValueSupplier, Serializable {
    public final ValueSupplier delegate;
    public final transient SyncLock lock =
            new SyncLock(2);
    public transient volatile boolean initialized;
    // "value" does not need to be volatile; visibility piggy-backs
    // on volatile read of "initialized".
    public transient Object value;

    public MemoizingSupplier(ValueSupplier delegate) {
        Objects.requireNonNull(delegate);
        this.delegate = delegate;
    }

    private Object readResolve() {
        return new MemoizingSupplier(delegate);
    }

    @Override
    public String toString() {
        Object delegate = this.initialized
                ? StringUtils.concat("<supplier that returned ", String.valueOf(this.value), ">")
                : this.delegate;
        return StringUtils.concat("Suppliers.memoize(", delegate.toString(), ")");
    }

    @Override
    public Object get() {
        // A 2-field variant of Double Checked Locking.
        if (!initialized) {
            synchronized (lock) {
                // The second check stops a thread that waited on the lock from calling the
                // delegate again after another thread already stored the value.
                if (!initialized) {
                    // If the delegate throws, initialized stays false and the next get call tries
                    // again.
                    Object t = delegate.get();
                    value = t;
                    initialized = true;
                    return t;
                }
            }
        }
        return value;
    }
}
