/*
 * Holds a long as an immutable value node; equality and hash depend only on that number.
 */
package unnamed;

public final class LongValue extends AbstractValueNode {
    public final long value;

    public LongValue(long j) {
        this.value = j;
    }

    @Override
    public final Object getValue() {
        return Long.valueOf(this.value);
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || ((obj instanceof LongValue) && this.value == ((LongValue) obj).value);
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.value);
    }
}
