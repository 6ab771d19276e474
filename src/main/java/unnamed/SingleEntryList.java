/*
 * A one-element list read from a shared array. size is always shift, which is 1, and get reads
 * indexMap[2i + offset], so index 0 yields indexMap[offset]. A null slot throws
 * NullPointerException.
 */
package unnamed;

public final class SingleEntryList extends CompactList {

    public final transient Object[] indexMap;
    public final transient int offset;
    public final transient int shift;

    public SingleEntryList(int i, Object[] objArr) {
        super(0);
        this.indexMap = objArr;
        this.offset = i;
        this.shift = 1;
    }

    @Override
    public final Object get(int i) {
        IndexChecks.checkElementIndex(i, this.shift);
        Object obj = this.indexMap[i + i + this.offset];
        obj.getClass();
        return obj;
    }

    @Override
    public final int size() {
        return this.shift;
    }
}
