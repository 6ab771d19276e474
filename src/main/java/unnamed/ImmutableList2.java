/*
 * Provides a read-only, random-access list that works out its queries, equality, hashing,
 * iteration and sublists from the size() and get(int) that subclasses supply. Every mutator
 * declared here throws UnsupportedOperationException. Iterators are ListItr objects and sublists
 * are SubListView objects that read back through this list. Shared constants are returned for the
 * empty cases.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableList2 extends SizedListBase implements List, RandomAccess {
    /**
     * Single iterator over the empty list constant, handed out by listIterator(int) for every
     * empty list instead of allocating a new one.
     */
    public static final ListItr emptyIterator = new ListItr(ListConstants.EMPTY_LIST, 0);

    @Override
    public final void add(int i, Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(int i, Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int copyInto(Object[] array) {
        int size = size();
        for (int i = 0; i < size; i++) {
            array[i] = get(i);
        }
        return size;
    }

    @Override
    public final boolean contains(Object obj) {
        return indexOf(obj) >= 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Only another List of the same size can be equal; a non-list or a size mismatch falls
        // through to false.
        if (obj instanceof List) {
            List list = (List) obj;
            int size = size();
            if (size == list.size()) {
                // Random-access lists are compared by index; two nulls count as equal, otherwise
                // this list's element decides through equals.
                if (list instanceof RandomAccess) {
                    for (int i = 0; i < size; i++) {
                        Object element = get(i);
                        Object otherElement = list.get(i);
                        if (element != otherElement && (element == null || !element.equals(otherElement))) {
                            return false;
                        }
                    }
                    return true;
                }
                // Other lists are walked with both iterators in step, and the final check makes
                // sure the other list has no extra elements left.
                ListItr listItr = listIterator(0);
                Iterator otherIterator = list.iterator();
                while (listItr.hasNext()) {
                    if (!otherIterator.hasNext()) {
                        return false;
                    }
                    Object next = listItr.next();
                    Object otherNext = otherIterator.next();
                    if (next != otherNext && (next == null || !next.equals(otherNext))) {
                        return false;
                    }
                }
                return !otherIterator.hasNext();
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int size = size();
        // Starts at 1 and folds each element in as h*31 + element hash, so a one-element list [x]
        // hashes to 31 + x.hashCode().
        int i = 1;
        for (int index = 0; index < size; index++) {
            i = (i * 31) + get(index).hashCode();
        }
        return i;
    }

    @Override
    public final int indexOf(Object obj) {
        // A null argument is reported as absent without scanning.
        if (obj == null) {
            return -1;
        }
        int size = size();
        for (int i = 0; i < size; i++) {
            if (obj.equals(get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj == null) {
            return -1;
        }
        // Scans from the end so the highest matching index is returned.
        for (int size = size() - 1; size >= 0; size--) {
            if (obj.equals(get(size))) {
                return size;
            }
        }
        return -1;
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public ImmutableList2 subList(int fromIndex, int toIndex) {
        // After the bounds check, a full-range request returns this list and an empty range
        // returns the shared empty list; for size 5, subList(0, 5) is this, subList(2, 2) is empty
        // and subList(1, 4) is a view starting at 1 with length 3.
        Preconditions.checkFromToIndex(fromIndex, toIndex, size());
        int length = toIndex - fromIndex;
        if (length == size()) {
            return this;
        }
        if (length == 0) {
            return ListConstants.EMPTY_LIST;
        }
        return new SubListView(this, fromIndex, length);
    }

    @Override
    public final ListItr listIterator(int i) {
        int size = size();
        // An index equal to size is allowed, which places the cursor after the last element.
        if (i < 0 || i > size) {
            Preconditions2.throwOutOfBounds(Preconditions.outOfBoundsMessage(i, size, "index"));
            return null;
        }
        // Empty lists always get the shared emptyIterator, whatever position was requested.
        return isEmpty() ? emptyIterator : new ListItr(this, i);
    }

    @Override
    public final Object remove(int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object set(int i, Object obj) {
        throw new UnsupportedOperationException();
    }

    public ImmutableList2(int i) {
        super(i);
    }
}
