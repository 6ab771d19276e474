/*
 * Read-only ListIterator over an IndexedList that moves a cursor between 0 and a size captured at
 * construction. add and set always throw UnsupportedOperationException.
 */
package unnamed;

import java.util.ListIterator;

public final class ListIteratorAdapter extends IteratorBase implements ListIterator
{
    public final IndexedList list;
    public final int size;
    public int cursor;

    public ListIteratorAdapter(final IndexedList list, int cursor) {
        super(9);
        final int size = list.size();
        // The start position may equal size, which places the cursor after the last element;
        // anything outside 0..size is reported as a bad position index.
        if (cursor < 0 || cursor > size) {
            Preconditions2.reportInvalidIndex(BoundsMessages.badPositionIndex(cursor, size, "index"));
            throw null;
        }
        // Size is fixed here, so later changes to the list's length do not change the bounds
        // checked by hasNext and hasPrevious.
        this.size = size;
        this.cursor = cursor;
        this.list = list;
    }

    public final Object elementAt(final int n) {
        return this.list.get(n);
    }

    @Override
    public final void add(final Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasNext() {
        return this.cursor < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.cursor > 0;
    }

    @Override
    public final int nextIndex() {
        return this.cursor;
    }

    @Override
    public final Object next() {
        if (this.hasNext()) {
            // Reads first and then advances: with cursor 0 this returns element 0 and leaves
            // cursor 1. previous decrements first, so it returns that same element again.
            return this.elementAt(this.cursor++);
        }
        AppLog.throwNoSuchElement();
        return null;
    }

    @Override
    public final Object previous() {
        if (this.hasPrevious()) {
            return this.elementAt(--this.cursor);
        }
        AppLog.throwNoSuchElement();
        return null;
    }

    @Override
    public final int previousIndex() {
        return this.cursor - 1;
    }

    @Override
    public final void set(final Object o) {
        throw new UnsupportedOperationException();
    }
}
