/*
 * Random-access view of a window of another list; entries are read from the source on each access,
 * not copied. The window starts at offset and holds size entries. subList on a view makes a new
 * view directly on the same source with a combined offset, so nested views don't stack.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public final class SubListView extends BaseListView implements RandomAccess {

    public final BaseListView source;
    public final int offset;
    public final int size;

    public SubListView(BaseListView source, int offset, int toIndex) {
        super(0);
        this.source = source;
        this.offset = offset;
        // The range is checked against the source before size is set, with toIndex exclusive: a
        // source of 10, offset 2 and toIndex 5 gives size 3.
        RangeChecks.checkRange(offset, toIndex, source.getSize());
        this.size = toIndex - offset;
    }

    @Override
    public final int getSize() {
        return this.size;
    }

    @Override
    public final Object get(int i) {
        int size = this.size;
        if (i >= 0 && i < size) {
            // The index is checked against this view's size, not the source's, then shifted: with
            // offset 2, index 0 reads source entry 2.
            return this.source.get(this.offset + i);
        } else {
            ThrowHelper.throwIndexOutOfBounds(TextUtil.concat("index: ", i, ", size: ", size));
            return null;
        }
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        RangeChecks.checkRange(fromIndex, toIndex, this.size);
        int offset = this.offset;
        // Offsets add up: with offset 2, subList(1, 3) becomes a view on source indices 3 to 4.
        return new SubListView(this.source, fromIndex + offset, offset + toIndex);
    }
}
