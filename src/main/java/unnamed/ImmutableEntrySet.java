/*
 * Presents the key-value pairs of an xx3 as indexed immutable entries, reading them at each get
 * from its flat array n and taking the count from o.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Objects;

public final class ImmutableEntrySet extends nu3 {
    public final xx3 map;

    public ImmutableEntrySet(xx3 map) {
        super(3);
        this.map = map;
    }

    @Override
    public final Object get(int index) {
        xx3 map = this.map;
        ta5.a(index, map.o);
        // Pairs sit side by side in n, so index 2 reads the key at slot 4 and the value at slot 5.
        int keyIndex = index + index;
        Object[] entries = map.n;
        Object key = entries[keyIndex];
        Objects.requireNonNull(key);
        Object value = entries[keyIndex + 1];
        Objects.requireNonNull(value);
        return new AbstractMap.SimpleImmutableEntry(key, value);
    }

    @Override
    public final int size() {
        return this.map.o;
    }
}
