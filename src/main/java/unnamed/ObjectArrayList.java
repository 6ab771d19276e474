/*
 * Array-backed random-access list where size counts the used prefix of elements and the array may
 * have spare capacity. Each mutator calls ensureMutable first, checks bounds where an index is
 * given, and bumps modCount. When the array is full, it grows to one and a half times size plus
 * one. EMPTY shares a zero-length array and is built with the mutable flag false.
 */
package unnamed;

import java.util.Arrays;
import java.util.RandomAccess;

public final class ObjectArrayList extends MutableListBase implements RandomAccess {
    public static final ObjectArrayList EMPTY = new ObjectArrayList(new Object[0], 0, false);

    public Object[] elements;
    public int size;

    public ObjectArrayList(Object[] objArr, int i3, boolean z2) {
        super(z2);
        this.elements = objArr;
        this.size = i3;
    }

    @Override
    public final void add(int index, Object element) {
        ensureMutable();
        // index equal to size is allowed and appends at the end.
        if (index >= 0 && index <= this.size) {
            int newSize = index + 1;
            Object[] objArr = this.elements;
            int currentSize = this.size;
            // With spare room, the tail shifts right by one in place.
            if (currentSize < objArr.length) {
                System.arraycopy(objArr, index, objArr, newSize, currentSize - index);
            } else {
                // When full, a size of 4 gives a new array of 7; the head and tail are copied
                // around the gap at index.
                Object[] objArr2 = new Object[((currentSize * 3) / 2) + 1];
                System.arraycopy(objArr, 0, objArr2, 0, index);
                System.arraycopy(this.elements, index, objArr2, newSize, this.size - index);
                this.elements = objArr2;
            }
            this.elements[index] = element;
            this.size++;
            this.modCount++;
        } else {
            ThrowHelper.throwIndexOutOfBounds(TextFieldHelper.formatMessage("Index:", index, ", Size:", this.size));
        }
    }

    public final void checkIndex(int index) {
        if (index < 0 || index >= this.size) {
            ThrowHelper.throwIndexOutOfBounds(TextFieldHelper.formatMessage("Index:", index, ", Size:", this.size));
        }
    }

    @Override
    public final Object get(int index) {
        checkIndex(index);
        return this.elements[index];
    }

    @Override
    public final IndexedList mutableCopyWithCapacity(int capacity) {
        // The copy keeps size and pads the array to capacity with nulls; a capacity below size is
        // rejected.
        if (capacity >= this.size) {
            return new ObjectArrayList(Arrays.copyOf(this.elements, capacity), this.size, true);
        }
        ThrowHelper.throwIllegalArgument();
        return null;
    }

    @Override
    public final Object remove(int index) {
        ensureMutable();
        checkIndex(index);
        Object[] objArr = this.elements;
        Object obj = objArr[index];
        int i2 = this.size;
        // Only elements after index shift left, so removing the last one just shrinks size.
        if (index < i2 - 1) {
            System.arraycopy(objArr, index + 1, objArr, index, (i2 - index) - 1);
        }
        this.size--;
        this.modCount++;
        return obj;
    }

    @Override
    public final Object set(int index, Object element) {
        ensureMutable();
        checkIndex(index);
        Object[] objArr = this.elements;
        Object obj = objArr[index];
        objArr[index] = element;
        this.modCount++;
        return obj;
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final boolean add(Object element) {
        ensureMutable();
        int i2 = this.size;
        Object[] objArr = this.elements;
        // With size 0 and an empty array, 0*3/2+1 gives capacity 1, so growth never stalls at
        // zero.
        if (i2 == objArr.length) {
            this.elements = Arrays.copyOf(objArr, ((i2 * 3) / 2) + 1);
        }
        Object[] objArr2 = this.elements;
        int i3 = this.size;
        this.size = i3 + 1;
        objArr2[i3] = element;
        this.modCount++;
        return true;
    }
}
