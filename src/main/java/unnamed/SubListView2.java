/*
 * Presents length elements of source, starting at offset, without copying them. Reads and sublist
 * requests translate indexes into source, and the backing array and positions are reported through
 * source's own.
 */
package unnamed;

public final class SubListView2 extends BaseList {

    public final transient int length;
    public final transient int offset;
    public final BaseList source;
    
    public SubListView2(BaseList source, int offset, int length) {
        super(2);
        this.source = source;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Object get(int i) {
        Preconditions2.checkIndex(i, this.length);
        return source.get(i + offset);
    }

    @Override
    public final int fullSize() {
        // End position in the shared array: a source starting at 2, with offset 3 and length 4,
        // gives 9.
        return source.startOffset() + offset + length;
    }

    @Override
    public final int startOffset() {
        return source.startOffset() + offset;
    }

    @Override
    public final Object[] getInternalArray() {
        return source.getInternalArray();
    }

    @Override
    public final BaseList subList(int i, int i2) {
        Preconditions2.checkRange(i, i2, length);
        int i3 = offset;
        // Slices source directly: with offset 3, subList(1, 4) becomes source.subList(4, 7).
        return source.subList(i + i3, i2 + i3);
    }

    @Override
    public final int size() {
        return length;
    }
}
