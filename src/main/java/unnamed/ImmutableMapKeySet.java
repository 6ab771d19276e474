/*
 * Key-set view backed by an immutable map and a list of its keys. Membership asks the map, while
 * iteration and array copying walk the list.
 */
package unnamed;

import java.util.Iterator;

public final class ImmutableMapKeySet extends ImmutableCollection {
    public final transient ImmutableList list;
    public final transient ImmutableMap map;

    public ImmutableMapKeySet(ImmutableMap map, ImmutableList list) {
        super(5);
        this.map = map;
        this.list = list;
    }

    @Override
    public final boolean contains(Object obj) {
        // A key whose mapped value is null would count as absent here.
        return this.map.get(obj) != null;
    }

    @Override
    public final Iterator iterator() {
        return this.list.listIterator(0);
    }

    @Override
    public final int copyIntoArray(Object[] dest) {
        return this.list.copyIntoArray(dest);
    }

    @Override
    public final UnmodifiableIterator listIterator() {
        return this.list.listIterator(0);
    }

    @Override
    public final int size() {
        // Size comes from the map, so the list must hold exactly the map's keys for iteration and
        // size to agree.
        return this.map.size;
    }
}
