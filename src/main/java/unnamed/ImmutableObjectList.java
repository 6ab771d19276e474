/*
 * Presents the first length slots of an array as an immutable list. The array is stored as given,
 * and getArray returns it directly. EMPTY is built on a zero-length array.
 */
package unnamed;

public final class ImmutableObjectList extends ImmutableListBase {

    public static final ImmutableObjectList EMPTY = new ImmutableObjectList(0, new Object[0]);
    public final transient Object[] elements;
    public final transient int length;

    public ImmutableObjectList(int length, Object[] elements) {
        super(0);
        this.elements = elements;
        this.length = length;
    }

    @Override
    public final int copyInto(Object[] objectArray) {
        Object[] objectArray2 = this.elements;
        int n = this.length;
        // Copies into the start of the destination and returns the count; length 3 fills indices 0
        // to 2 and returns 3.
        System.arraycopy(objectArray2, 0, objectArray, 0, n);
        return n;
    }

    @Override
    public final int getLength() {
        return this.length;
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final Object[] getArray() {
        return this.elements;
    }

    @Override
    public final Object get(int objectList) {
        IndexChecks.checkElementIndex(objectList, this.length);
        Object element = this.elements[objectList];
        // Throws a NullPointerException if the slot holds null.
        element.getClass();
        return element;
    }

    @Override
    public final int size() {
        return this.length;
    }
}
