/*
 * Presents a PackedMap's interleaved key and value array as a read-only list of immutable map
 * entries, one per pair.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Objects;

public final class ImmutableEntryList extends ImmutableListBase {
    public final PackedMap backing;

    public ImmutableEntryList(PackedMap packedMap) {
        super(0);
        this.backing = packedMap;
    }

    @Override
    public Object get(int i) {
        PackedMap packedMap = this.backing;
        // The bound is the number of pairs, not the array length.
        IndexChecks.checkElementIndex(i, packedMap.size);
        Object[] keysAndValues = packedMap.keysAndValues;
        // Keys and values alternate, so pair 2 reads its key from slot 4 and its value from slot
        // 5.
        i += i;
        Object key = keysAndValues[i];
        // A null key or value raises a NullPointerException instead of producing an entry.
        Objects.requireNonNull(key);
        Object value = keysAndValues[i + 1];
        Objects.requireNonNull(value);
        return new AbstractMap.SimpleImmutableEntry(key, value);
    }

    @Override
    public int size() {
        return this.backing.size;
    }
}
