/*
 * Computes a value once on first request using double-checked locking, then returns the cached
 * result.
 */
package unnamed;

import java.io.Serializable;

public final class SynchronizedLazy implements LazyValue, Serializable {
    /**
     * Volatile so the lock-free read sees a fully published value; holds the sentinel until set.
     */
    public volatile Object _value;

    public ValueProvider initializer;
    public final Object lock;

    public SynchronizedLazy(ValueProvider valueFactory) {
        this.initializer = valueFactory;
        this._value = Uninitialized.VALUE;
        this.lock = this;
    }

    @Override // unnamed.LazyValue
    public final Object getValue() {
        Object obj;
        Object obj2 = this._value;
        Object obj3 = Uninitialized.VALUE;
        if (obj2 != obj3) {
            obj = obj2;
        } else {
            Object obj4 = this.lock;
            synchronized (obj4) {
                Object obj5 = this._value;
                // Rechecked under the lock because another thread may have initialized it after
                // the first read.
                if (obj5 != obj3) {
                    obj = obj5;
                } else {
                    ValueProvider initValue = this.initializer;
                    // If provide throws, the sentinel and provider remain, so a later call
                    // retries.
                    Object obj6 = initValue.provide();
                    this._value = obj6;
                    this.initializer = null;
                    obj = obj6;
                }
            }
        }
        return obj;
    }

    @Override
    public final String toString() {
        Object obj = this._value;
        // Checked directly so that printing does not force initialization.
        if (obj == Uninitialized.VALUE) {
            return "Lazy value not initialized yet.";
        }
        return String.valueOf(getValue());
    }
}
