/*
 * Pair whose identity is its key alone. equals and hashCode ignore value, so two entries with the
 * same key but different values are equal and share a hash.
 */
package unnamed;

public final class KeyedEntry {

    public final Object key;
    public final Computable value;

    public KeyedEntry(Object key, Computable value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        KeyedEntry other = (KeyedEntry) obj;
        // A null key throws NullPointerException here and in hashCode.
        if (!key.equals(other.key)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return key.hashCode();
    }
}
