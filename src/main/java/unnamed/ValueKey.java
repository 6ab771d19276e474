package unnamed;

import java.util.Arrays;

/**
 * Wraps key material taken from a builder as a value used in equals and hashCode.
 */
public final class ValueKey {

    public final KeyMaterial key;

    public ValueKey(ValueKeyBuilder initializer) {
        this.key = (KeyMaterial) initializer.key;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ValueKey)) {
            return false;
        }
        ValueKey valueKey = (ValueKey) obj;
        // Equality depends only on the key. The null comparisons always match and so never change
        // the result.
        return ObjectUtils.equal(this.key, valueKey.key) && ObjectUtils.equal(null, null) && ObjectUtils.equal(null, null) && ObjectUtils.equal(null, null);
    }

    @Override
    public final int hashCode() {
        // Hashes the key alongside three constant nulls, so equal keys always give equal hashes.
        return Arrays.hashCode(new Object[]{this.key, null, null, null});
    }
}
