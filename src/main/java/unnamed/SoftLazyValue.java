package unnamed;

import java.lang.ref.SoftReference;

/**
 * Soft cache wrapper for an arbitrary supplier.
 */
public final class SoftLazyValue implements Supplier2 {
    /**
     * Supplier that computes the value.
     */
    public final Supplier2 initializer;
    /**
     * Soft reference that holds the computed value.  When the referent is
     * {@link #NULL_VALUE} it indicates a {@code null} result; a {@code null}
     * reference or a cleared referent means the value has to be computed.
     */
    public volatile SoftReference cached;
    /**
     * Sentinel object used to store a genuine {@code null} result in the
     * soft reference.
     */
    public static final SentinelValue NULL_VALUE;

    static {
        NULL_VALUE = new SentinelValue(14);
    }

    public SoftLazyValue(Object obj, Supplier2 functionO) {
        if (functionO == null) {
            Preconditions2.g("Argument for @NotNull parameter 'initializer' of kotlin/reflect/jvm/internal/ReflectProperties$LazySoftVal.<init> must not be null");
            throw null;
        }
        this.cached = null;
        this.initializer = functionO;
        if (obj != null) {
            this.cached = new SoftReference(obj);
        }
    }

    @Override
    public final Object f() {
        SoftReference softReference = this.cached;
        Object obj;
        Object obj2 = softReference != null ? softReference.get() : null;
        if (obj2 != null) {
            if (obj2 == NULL_VALUE) {
                return null;
            }
            return obj2;
        }
        Object invoke = this.initializer.f();
        if (invoke != null) {
            obj = invoke;
        } else {
            obj = NULL_VALUE;
        }
        this.cached = new SoftReference(obj);
        return invoke;
    }
}
