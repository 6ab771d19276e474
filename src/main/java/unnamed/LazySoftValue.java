/*
 * Caches the result of an initializer behind a SoftReference and recomputes it whenever nothing is
 * cached or the reference has been cleared. provide returns the cached value, turning the
 * NULL_MARKER sentinel back into null; otherwise it calls the initializer and stores the result.
 */
package unnamed;

import java.lang.ref.SoftReference;

public final class LazySoftValue implements ValueProvider {
    public static final Uninitialized NULL_MARKER = new Uninitialized(12);
    public final ValueProvider initializer;
    public volatile SoftReference cachedValue;

    public LazySoftValue(Object initialValue, ValueProvider initializer) {

        if ((initializer == null)) {
            Preconditions3.checkArgument("Argument for @NotNull parameter 'initializer' of kotlin/reflect/jvm/internal/ReflectProperties$LazySoftVal.<init> must not be null");
            throw null;
        }

        this.initializer = initializer;
        if (initialValue != null) {
            // A null initial value leaves cachedValue null, so the first provide call runs the
            // initializer.
            this.cachedValue = new SoftReference(initialValue);
        }
    }

    @Override
    public final Object provide() {
        Object nullMarker = NULL_MARKER;
        Object value = null;
        SoftReference r = this.cachedValue;
        if (r != null) {
            value = r.get();
        }

        if (value != null) {
            if (value != nullMarker) {
                return value;
            }

            return null;
        }

        // There is no locking, so two threads arriving here together may both run the initializer;
        // the volatile field keeps whichever reference is written last.
        value = this.initializer.provide();

        // A cached null is stored as the marker so it is not recomputed.
        this.cachedValue = new SoftReference(value != null ? value : nullMarker);

        return value;
    }
}
