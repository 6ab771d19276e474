/*
 * Lazily computed value that several threads may read. Several threads may run the provider at the
 * same time, but only the first value published by compare-and-set is kept, and every caller gets
 * it.
 */
package unnamed;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class SafeLazy implements LazyValue, Serializable {

    public static final AtomicReferenceFieldUpdater<SafeLazy, Object> VALUE_UPDATER;

    static {
        VALUE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(SafeLazy.class, Object.class, "");
    }

    /**
     * Holds Uninitialized.INITIALIZED_VALUE until a value is published; any other content is the
     * final result.
     */
    public volatile Object cachedValue;

    public volatile ValueProvider _width;

    @Override
    public final Object getValue() {
        Object current = cachedValue;

        if (current != Uninitialized.INITIALIZED_VALUE) {
            return current;
        } else {
            ValueProvider val = _width;
            // A null provider means another thread already published a value and cleared the
            // provider, so the stored value is read instead.
            if (val != null) {
                Object t = val.provide();

                AtomicReferenceFieldUpdater<SafeLazy, Object> updater = VALUE_UPDATER;
                while (true) {
                    if (updater.compareAndSet(this, Uninitialized.INITIALIZED_VALUE, t)) {
                        // Dropping the provider after publication releases whatever it references.
                        _width = null;
                        return t;
                    } else {
                        // Another thread already published a value
                        if (updater.get(this) != Uninitialized.INITIALIZED_VALUE) break;
                    }
                }
            }
            // Reached when the provider was already gone or another thread won the race; both
            // cases leave the winning value in cachedValue.
            return cachedValue;
        }
    }

    @Override
    public final String toString() {
        String result;
        // Checks the field directly, so printing never triggers the computation.
        if (cachedValue != Uninitialized.INITIALIZED_VALUE) {
            Object value = this.getValue();
            result = String.valueOf(value);
        } else {
            result = "Lazy value not initialized yet.";
        }
        return result;
    }
}
