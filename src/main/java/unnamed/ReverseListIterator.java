/*
 * Every call on this view swaps to the opposite call on the backing iterator. The backing iterator
 * starts at the position that CollectionUtils.toBackingIndex computes from the reversed start
 * index.
 */
package unnamed;

import java.util.ListIterator;

/** Walks the backing list backwards; indices are mirrored against the list size. */
public final class ReverseListIterator implements ListIterator, Reversible {
    public final ListIterator iterator;
    public final ReversibleList list;

    public ReverseListIterator(ReversibleList reversibleList, int i) {
        this.list = reversibleList;
        this.iterator = reversibleList.delegate.listIterator(CollectionUtils.toBackingIndex(reversibleList, i));
    }

    @Override
    public final boolean hasNext() {
        return this.iterator.hasPrevious();
    }

    @Override
    public final boolean hasPrevious() {
        return this.iterator.hasNext();
    }

    @Override
    public final Object next() {
        return this.iterator.previous();
    }

    @Override
    public final int nextIndex() {
        // Example: with size 5 and the backing cursor between elements 2 and 3, previousIndex is
        // 2. So nextIndex is 4 - 2 = 2, and next() returns backing element 2.
        return (this.list.size() - 1) - this.iterator.previousIndex();
    }

    @Override
    public final Object previous() {
        return this.iterator.next();
    }

    @Override
    public final int previousIndex() {
        return (this.list.size() - 1) - this.iterator.nextIndex();
    }

    @Override
    public final void remove() {
        this.iterator.remove();
    }

    @Override
    public final void add(Object obj) {
        this.iterator.add(obj);
        // add inserts the element before the backing cursor. Stepping back puts the cursor in
        // front of the new element in backing order, which is after it in reversed order. A
        // following reversed next then skips the new element and previous returns it.
        this.iterator.previous();
    }

    @Override
    public final void set(Object obj) {
        this.iterator.set(obj);
    }
}
