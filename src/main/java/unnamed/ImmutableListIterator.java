/*
 * Read-only ListIterator over an ImmutableList that can move in both directions and starts at a
 * given position. The cursor sits between elements: next returns the element at the cursor and
 * then advances, while previous steps back first and then returns. add and set always throw
 * UnsupportedOperationException.
 */
package unnamed;

import com.google.common.collect.ImmutableList;

import java.util.ListIterator;

public final class ImmutableListIterator
extends AbstractListIterator
implements ListIterator {
    public final int size;
    public int cursor;
    public final ImmutableList backingList;

    public ImmutableListIterator(ImmutableList immutableList, int index) {
        super(0);
        int listSize = immutableList.size();
        IndexChecks.checkPosition(index, listSize);
        // The size is read once, which is sound because an ImmutableList cannot change length.
        this.size = listSize;
        this.cursor = index;
        this.backingList = immutableList;
    }

    public final Object elementAt(int index) {
        return this.backingList.get(index);
    }

    @Override
    public final void add(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasNext() {
        int position = this.cursor;
        boolean more = position < this.size;
        return more;
    }

    @Override
    public final boolean hasPrevious() {
        int position = this.cursor;
        boolean more = position > 0;
        return more;
    }

    @Override
    public final Object next() {
        if (this.hasNext()) {
            // Post-increment: with cursor 0, next returns element 0 and leaves the cursor at 1.
            return this.elementAt(this.cursor++);
        }
        ErrorThrower.throwNoSuchElement();
        return null;
    }

    @Override
    public final int nextIndex() {
        return this.cursor;
    }

    @Override
    public final Object previous() {
        if (this.hasPrevious()) {
            // Pre-decrement: with cursor 1, previous moves to 0 and returns element 0, so a
            // following next returns that same element.
            return this.elementAt(--this.cursor);
        }
        ErrorThrower.throwNoSuchElement();
        return null;
    }

    @Override
    public final int previousIndex() {
        // At the start this is -1, as ListIterator requires.
        return this.cursor - 1;
    }

    @Override
    public final void set(Object element) {
        throw new UnsupportedOperationException();
    }
}
