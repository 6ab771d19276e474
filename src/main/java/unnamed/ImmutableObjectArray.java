/*
 * Exposes a prefix of a backing array as an immutable sequence: the live elements are indices 0 to
 * length - 1, and length may be smaller than the array. get and copyInto read only that prefix,
 * and EMPTY is the shared zero-length instance.
 */
package unnamed;

import java.util.Objects;

public final class ImmutableObjectArray extends ImmutableSequence {
    public static final ImmutableObjectArray EMPTY = new ImmutableObjectArray(0, new Object[0]);
    public final transient int length;
    public final transient Object[] elements;

    public ImmutableObjectArray(int length, Object[] elements) {
        super(3);
        this.length = length;
        this.elements = elements;
    }

    @Override
    public final int internalArrayStart() {
        return 0;
    }

    @Override
    public final int internalArrayEnd() {
        return this.length;
    }

    @Override
    public final Object[] internalArray() {
        return this.elements;
    }

    @Override
    public final Object get(int index) {
        IndexChecks.checkElementIndex(index, this.length);
        Object element = this.elements[index];
        // A null slot is rejected with NullPointerException rather than returned.
        Objects.requireNonNull(element);
        return element;
    }

    @Override
    public final int copyInto(Object[] destination) {
        Object[] elements = this.elements;
        int length = this.length;
        // destination must hold at least length slots from index 0, or arraycopy throws.
        System.arraycopy(elements, 0, destination, 0, length);
        return length;
    }

    @Override
    public final int size() {
        return this.length;
    }
}
