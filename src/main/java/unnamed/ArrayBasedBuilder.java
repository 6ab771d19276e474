/*
 * Collects non-null objects in a growable array for subclasses. add reserves one slot through
 * ensureCapacity, which asks newCapacity for a length and replaces elements with a copy when the
 * array must grow or when shared is set, then clears shared. size counts the filled slots; any
 * later slots are unused.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

public abstract class ArrayBasedBuilder {
    public Object[] elements;
    public boolean shared;
    public int size;

    public ArrayBasedBuilder() {
        Preconditions2.checkNonNegative(4, "initialCapacity");
        this.elements = new Object[4];
        this.size = 0;
    }

    /**
     * Returns a capacity of at least minCapacity from currentCapacity. A negative minCapacity
     * means the size sum overflowed int.
     */
    public static int newCapacity(int currentCapacity, int minCapacity) {
        if (minCapacity < 0) {
            Preconditions3.checkArgument("cannot store more than Integer.MAX_VALUE elements");
            return 0;
        } else if (minCapacity <= currentCapacity) {
            return currentCapacity;
        } else {
            // Grows by about half plus one: capacity 4 needing 5 becomes 4 + 2 + 1 = 7.
            int capacity = currentCapacity + (currentCapacity >> 1) + 1;
            if (capacity < minCapacity) {
                // If that is still too small, doubles the highest power of two below minCapacity:
                // 4 needing 20 gives highestOneBit(19) = 16, then 32.
                capacity = Integer.highestOneBit(minCapacity - 1) << 1;
            }
            if (capacity < 0) {
                return Integer.MAX_VALUE;
            }
            return capacity;
        }
    }

    public final void add(Object obj) {
        Objects.requireNonNull(obj);
        ensureCapacity(1);
        Object[] objArr = this.elements;
        int i = this.size;
        this.size = i + 1;
        objArr[i] = obj;
    }

    public final void ensureCapacity(int i) {
        Object[] copyOf;
        Object[] objArr = this.elements;
        int length = objArr.length;
        int newCapacity = newCapacity(length, this.size + i);
        // Copies whenever shared is set, even at the same length. Clearing shared afterwards lets
        // later adds write in place.
        if (newCapacity > length || this.shared) {
            copyOf = Arrays.copyOf(this.elements, newCapacity);
        } else {
            copyOf = objArr;
        }
        this.elements = copyOf;
        this.shared = false;
    }
}
