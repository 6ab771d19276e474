/*
 * Presents a window of length elements, starting at offset within another ImmutableList, and reads
 * through to it without copying. Offsets accumulate, so getOffset gives the start position within
 * the array that internalArray returns.
 */
package unnamed;

public final class ImmutableSubList extends ImmutableList {

    public final ImmutableList delegate;
    public final transient int offset;
    public final transient int length;

    public ImmutableSubList(ImmutableList list, int from, int length) {
        super(1);
        this.delegate = list;
        this.offset = from;
        this.length = length;
    }

    @Override
    public final int totalSize() {
        return delegate.getOffset() + offset + length;
    }

    @Override
    public final int getOffset() {
        return delegate.getOffset() + offset;
    }

    @Override
    public final Object[] internalArray() {
        return delegate.internalArray();
    }

    @Override
    public final Object get(int index) {
        Preconditions.checkElementIndex(index, this.length);
        // The index is checked against this view's length and then shifted by offset, so with
        // offset 2, get(0) reads delegate index 2.
        return delegate.get(index + this.offset);
    }

    @Override
    public final ImmutableList subList(int fromIndex, int toIndex) {
        Preconditions.checkPositionIndexes(fromIndex, toIndex, this.length);
        ImmutableList list = delegate;
        int i = offset;
        // Rebases onto the delegate: subList(1, 3) on a view at offset 2 becomes
        // delegate.subList(3, 5), not a view of a view.
        return list.subList(fromIndex + i, toIndex + i);
    }

    @Override
    public final int size() {
        return this.length;
    }
}
