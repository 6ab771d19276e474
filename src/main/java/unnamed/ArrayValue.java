/*
 * Constant value that wraps a list, with equality, hashing and text all taken from that list, so
 * two instances holding equal lists compare equal and hash alike.
 */
package unnamed;

import java.util.ArrayList;

public final class ArrayValue extends ConstantValue {
    public final ArrayList values;

    public ArrayValue(final ArrayList values) {
        this.values = values;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this != o) {
            // List equality is order-sensitive, so [a, b] and [b, a] are different values.
            if (o instanceof ArrayValue && this.values.equals(((ArrayValue)o).values)) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public final String toString() {
        return (new StringBuilder("ArrayValue(")).append(this.values).append(')').toString();
    }
}
