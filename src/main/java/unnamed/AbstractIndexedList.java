/*
 * Adapts AbstractList so subclasses supply only count() and elementAt(int); size() is final and
 * forwards to count(), which inherited iteration uses as the length.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;

public abstract class AbstractIndexedList extends AbstractList implements List, CollectionMarker {

    public AbstractIndexedList() {
    }

    @Override
    public final Object remove(int index) {
        return this.elementAt(index);
    }

    @Override
    public final int size() {
        return this.count();
    }

    public abstract int count();

    public abstract Object elementAt(int index);

    public AbstractIndexedList(int unused) {
    }
}
