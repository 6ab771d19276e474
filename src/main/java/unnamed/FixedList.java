/*
 * A list of fixed size backed by an array; it stays writable until mutable is cleared, after
 * which setElement fails.
 */
package unnamed;

import java.util.Arrays;

public class FixedList {
    public final Object[] elements;
    public boolean mutable = true;

    public FixedList(int size) {
        elements = new Object[size];
    }

    public Object getElement(int index) {
        return elements[index];
    }

    public void setElement(int index, Object value) {
        if (!mutable) throw new UnsupportedOperationException("immutable instance");
        elements[index] = value;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && Arrays.equals(elements, ((FixedList) other).elements);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(elements);
    }
}
