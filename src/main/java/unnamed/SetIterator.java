/*
 * Walks one of two set types, chosen by kind: a PackedKeySet, whose values come from its table, or
 * a RangeSet, which yields a contiguous slice of its owner's elements array. index counts the
 * elements already returned.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;

public final class SetIterator implements Iterator {
    // 0 walks a packed key set, any other value a range view.
    public final int kind;
    public final AbstractSet set;
    public int index;

    public SetIterator(AbstractSet abstractSet, int kind) {
        this.kind = kind;
        this.set = abstractSet;
        this.index = 0;
    }

    @Override
    public final boolean hasNext() {
        boolean hasMore = false;
        switch (this.kind) {
            case 0:
                PackedTable table = (PackedTable) ((PackedKeySet) this.set).table;
                if (this.index < table.size) {
                    hasMore = true;
                }
                return hasMore;
            default:
                int position = this.index;
                RangeSet rangeSet = (RangeSet) this.set;
                // The window length is end minus start; with start 3 and end 7, four elements are
                // available.
                if (position < rangeSet.end() - rangeSet.start()) {
                    hasMore = true;
                }
                return hasMore;
        }
    }

    @Override
    public final Object next() {
        int kind = this.kind;
        AbstractSet set = this.set;
        switch (kind) {
            case 0:
                PackedTable table = (PackedTable) ((PackedKeySet) set).table;
                // Only the low five bits of each entry select the value. An entry of 37 gives 37 &
                // 31 = 5.
                return table.valueAt(table.entries[this.index++] & 31);
            default:
                int position = this.index;
                RangeSet rangeSet = (RangeSet) set;
                if (position >= rangeSet.end() - rangeSet.start()) {
                    // Past the end, this reports through AppLog and returns null rather than
                    // throwing NoSuchElementException.
                    AppLog.reportExhausted();
                    return null;
                }
                this.index = position + 1;
                // Reads are offset by start: with start 3, the first call reads elements[3] and
                // the fourth reads elements[6].
                return rangeSet.owner.elements[rangeSet.start() + position];
        }
    }

    @Override
    public final void remove() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }
}
