/*
 * Read-only ListIterator over a delegate that casts each element to String. delegate has no
 * constructor setter, so it must be assigned before any call. Moves and index queries pass
 * straight through, and every mutator throws UnsupportedOperationException.
 */
package unnamed;

import java.util.ListIterator;

public final class StringListIterator implements ListIterator {
    public ListIterator delegate;

    @Override
    public final void add(Object obj) {
        // The cast runs first, so a non-String argument throws ClassCastException instead of
        // UnsupportedOperationException.
        String value = (String) obj;
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasNext() {
        return this.delegate.hasNext();
    }

    @Override
    public final boolean hasPrevious() {
        return this.delegate.hasPrevious();
    }

    @Override
    public final Object next() {
        // A non-String element in the delegate throws ClassCastException here, not when it was
        // added.
        return (String) this.delegate.next();
    }

    @Override
    public final int nextIndex() {
        return this.delegate.nextIndex();
    }

    @Override
    public final Object previous() {
        return (String) this.delegate.previous();
    }

    @Override
    public final int previousIndex() {
        return this.delegate.previousIndex();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void set(Object obj) {
        String value = (String) obj;
        throw new UnsupportedOperationException();
    }
}
