/*
 * Abstract value whose equality, hash and string form all delegate to the ValueDelegate returned
 * by computeValue, recomputed on each call, so two instances are equal when their computed values
 * are equal.
 */
package unnamed;

public abstract class ComputedValue {
    public ComputedValue() {
    }

    public abstract ValueDelegate computeValue();

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ComputedValue) {
            return computeValue().equals(((ComputedValue) obj).computeValue());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return computeValue().hashCode();
    }

    @Override
    public final String toString() {
        return computeValue().toString();
    }

    public ComputedValue(int i) {
    }
}
