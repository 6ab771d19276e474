/*
 * Memoizes an n05 with double-checked locking over volatile fields. After a value is stored, reads
 * skip the lock. The UNINITIALIZED marker, not null, means not yet computed, so a null result is
 * cached like any other.
 */
package unnamed;

/**
 * Caches the first value returned by the wrapped provider and releases the provider afterwards.
 */
public final class LazyProvider implements n05 {
    public static final Object UNINITIALIZED = new Object();
    public volatile n05 provider;
    public volatile Object instance;

    /**
     * An existing LazyProvider is returned as is, so wrapping twice never stacks a second cache.
     */
    public static LazyProvider of(n05 provider) {
        if (provider instanceof LazyProvider) {
            return (LazyProvider) provider;
        }
        LazyProvider lazyProvider = new LazyProvider();
        lazyProvider.instance = UNINITIALIZED;
        lazyProvider.provider = provider;
        return lazyProvider;
    }

    @Override
    public final Object b_3() {
        Object current = instance;
        if (current != UNINITIALIZED) {
            return current;
        }
        synchronized (this) {
            Object checked = instance;
            if (checked != UNINITIALIZED) {
                return checked;
            }
            // The lock is reentrant, so a provider that calls back into this object can store a
            // value first; a different outer result then raises IllegalStateException.
            Object result = provider.b_3();
            Object existing = instance;
            if (existing != UNINITIALIZED && existing != result) {
                throw new IllegalStateException("Scoped provider was invoked recursively returning different results: "
                        + existing + " & " + result + ". This is likely due to a circular dependency.");
            }
            instance = result;
            // The provider is dropped because the marker check above returns the stored value on
            // every later call.
            provider = null;
            return result;
        }
    }
}
