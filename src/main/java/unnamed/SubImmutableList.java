/*
 * Immutable view of a window into another ImmutableList that starts at offset and spans length
 * elements, without copying. Element access, bounds and sub-lists are mapped onto the source by
 * adding offset. The backing-array range is the source's range shifted by the same amount.
 */
package unnamed;

import com.google.common.collect.ImmutableList;

import java.util.Iterator;
import java.util.ListIterator;

public final class SubImmutableList extends ImmutableList {
    public final ImmutableList source;
    public final transient int offset;
    public final transient int length;

    public SubImmutableList(ImmutableList list, int offset, int length) {
        this.source = list;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Object[] internalArray() {
        return this.source.internalArray();
    }

    @Override
    public final int internalArrayEnd() {
        return this.source.internalArrayStart() + this.offset + this.length;
    }

    @Override
    public final Object get(int i) {
        // The index is checked against this view's length, not the source size, before it is
        // shifted. With offset 2 and length 3, index 0 maps to source index 2 and index 3 is
        // rejected.
        IndexChecks.checkElementIndex(i, this.length);
        return this.source.get(i + this.offset);
    }

    @Override
    public final int internalArrayStart() {
        return this.source.internalArrayStart() + this.offset;
    }

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public final boolean isPartialView() {
        // Reports a partial view because it shares a larger backing list.
        return true;
    }

    @Override
    public final ImmutableList subList(int i, int i2) {
        // Sub-lists are taken from the source rather than from this view; for example, subList(1,
        // 3) at offset 2 becomes source.subList(3, 5).
        IndexChecks.checkPositionIndexes(i, i2, this.length);
        ImmutableList list = this.source;
        int start = this.offset;
        return list.subList(i + start, i2 + start);
    }

    @Override
    public final int size() {
        return this.length;
    }
}
