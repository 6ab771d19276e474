/*
 * Single-element iterator over an ExpressionList: next yields the owner's element once, after
 * which hasNext is false and next fails, and remove clears the owner. The modification count taken
 * at construction is compared in next and remove, which throw ConcurrentModificationException when
 * it has changed.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

public final class ModCountIterator implements Iterator {
    public final ExpressionList owner;
    public final int expectedModCount;
    public boolean consumed;

    public ModCountIterator(ExpressionList owner) {
        this.owner = owner;
        this.expectedModCount = ExpressionList.initialModCount(owner);
    }

    public final void checkModCount() {
        ExpressionList owner = this.owner;
        if (ExpressionList.currentModCount(owner) != this.expectedModCount) {
            throw new ConcurrentModificationException("ModCount: " + ExpressionList.modCountOf(owner) + "; expected: " + this.expectedModCount);
        }
    }

    @Override
    public final boolean hasNext() {
        return !this.consumed;
    }

    @Override
    public final Object next() {
        if (!this.consumed) {
            // The element is marked consumed before the check, so a failed check still uses up the
            // single element.
            this.consumed = true;
            checkModCount();
            return this.owner.element;
        }
        ErrorThrower.throwNoSuchElement();
        return null;
    }

    @Override
    public final void remove() {
        checkModCount();
        this.owner.clear();
    }
}
