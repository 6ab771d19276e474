/*
 * A growable list of ints.
 */
package unnamed;

import java.util.Arrays;

public final class IntList {
    public int[] values = new int[4];
    public int size;

    public int get(int index) {
        if (index >= size) throw new IndexOutOfBoundsException("n >= size()");
        return values[index];
    }

    public void add(int value) {
        if (size == values.length) values = Arrays.copyOf(values, size * 2 + 1);
        values[size++] = value;
    }
}
