/*
 * Immutable, serializable pair of two objects whose equality and hash cover both elements, either
 * of which may be null.
 */
package unnamed;

import java.io.Serializable;

public final class Pair2 implements Serializable {

    public final Object first;
    public final Object second;

    /**
     * Creates a new instance of {@code Pair2}.
     */
    public Pair2(Object first, Object second) {
        super();
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pair2)) {
            return false;
        }
        Pair2 that = (Pair2) obj;
        // Elements are matched position by position, so (a, b) does not equal (b, a).
        if (!ArrayUtils.objectsEqual(this.first, that.first)) {
            return false;
        }
        if (!ArrayUtils.objectsEqual(this.second, that.second)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = 0;
        // Null elements hash as 0, so (null, null) hashes to 0 and (x, null) to 31 times x's hash.
        int fieldHash = first != null ? first.hashCode() : 0;
        result = 31 * result + fieldHash;
        fieldHash = second != null ? second.hashCode() : 0;
        result = 31 * result + fieldHash;
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints as (first, second), with null elements written as null.
        sb.append('(');
        sb.append(first);
        sb.append(", ");
        sb.append(second);
        sb.append(')');
        return sb.toString();
    }
}
