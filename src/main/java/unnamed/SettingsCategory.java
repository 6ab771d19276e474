/*
 * Fixed list over an array that shows only its first length slots. The array is kept as given, not
 * copied, and EMPTY is a shared instance of length zero.
 */
package unnamed;

import java.util.Objects;

public final class SettingsCategory extends ArrayBackedList
{
    public final transient int length;
    public final transient Object[] elements;
    
    public static final SettingsCategory EMPTY;
    
    static {
        EMPTY = new SettingsCategory(0, new Object[0]);
    }
    
    public SettingsCategory(int length, Object[] elements) {
        super(0);
        this.elements = elements;
        this.length = length;
    }
    
    @Override
    public final int abstractCollectionSize() {
        return this.length;
    }
    
    @Override
    public final Object get(int index) {
        // Indexes are checked against length, not the array size, so slots beyond length can't be
        // reached. A null slot throws NullPointerException instead of being returned.
        IndexChecks.checkElementIndex(index, this.length);
        final Object o = this.elements[index];
        Objects.requireNonNull(o);
        return o;
    }
    
    @Override
    public final Object[] internalArray() {
        return this.elements;
    }
    
    @Override
    public final int offset() {
        return 0;
    }
    
    @Override
    public final int size() {
        return this.length;
    }
    
    @Override
    public final int copyIntoArray(final Object[] array) {
        final Object[] elements = this.elements;
        final int length = this.length;
        // Copies length elements to the start of the given array and returns that count. The array
        // must hold at least length slots, or arraycopy throws.
        System.arraycopy(elements, 0, array, 0, length);
        return length;
    }
}
