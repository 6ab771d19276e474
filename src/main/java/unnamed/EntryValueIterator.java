/*
 * BoundedIterator over map entries that yields each entry's value; an element that is not a
 * Map.Entry makes extractValue throw ClassCastException.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class EntryValueIterator extends BoundedIterator {

    public EntryValueIterator(Iterator iterator, int i) {
        super(iterator, i);
    }

    @Override
    public final Object extractValue(Object entry) {
        return ((Map.Entry) entry).getValue();
    }
}
