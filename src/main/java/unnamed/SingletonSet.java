/*
 * A read-only set holding exactly one element. Membership, hashing, iteration, array copying and
 * text form all delegate to that element.
 */
package unnamed;

import java.util.Iterator;

public final class SingletonSet extends ReadOnlySet {
    public final transient Object element;

    public SingletonSet(Object element) {
        super(5);
        this.element = element;
    }

    @Override
    public boolean contains(Object target) {
        // The element must be non-null, because contains, hashCode and toString all call methods
        // on it.
        return element.equals(target);
    }

    @Override
    public int hashCode() {
        // Matches the Set rule that a set's hash is the sum of its elements' hashes, which for one
        // element is just that element's hash.
        return element.hashCode();
    }

    @Override
    public Iterator iterator() {
        return new SingletonIterator(element);
    }

    @Override
    public int copyInto(Object[] dst) {
        // The destination needs room for at least one slot, and the return value is the count
        // written.
        dst[0] = element;
        return 1;
    }

    @Override
    public ReadOnlyIterator asSpliterator() {
        return new SingletonIterator(element);
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    public String toString() {
        return "[" + element.toString() + "]";
    }
}
