/*
 * Immutable composite key of a DatabaseConfig, a KeyPart and a tag for use in hash-based
 * collections. Equality compares all three fields with ObjectUtils.equals, and the hash is
 * computed once.
 */
package unnamed;

import java.util.Arrays;

public final class TripleKey {

    public final DatabaseConfig primary;
    public final KeyPart secondary;
    public final String tag;
    public final int hash;

    public TripleKey(final DatabaseConfig firstId, final KeyPart secondId, final String tag) {
        this.primary = firstId;
        this.secondary = secondId;
        this.tag = tag;
        // Computed from the same three fields that equals compares. Equal keys therefore hash
        // alike, as long as the fields' own hashes do not change while the key is in use.
        this.hash = Arrays.hashCode(new Object[] { firstId, secondId, tag });
    }

    @Override
    public boolean equals(final Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof TripleKey)) {
            return false;
        }
        final TripleKey other = (TripleKey) o;
        return ObjectUtils.equals(this.primary, other.primary)
                && ObjectUtils.equals(this.secondary, other.secondary)
                && ObjectUtils.equals(this.tag, other.tag);
    }

    @Override
    public int hashCode() {
        return this.hash;
    }
}
