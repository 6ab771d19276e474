/*
 * Immutable one-element set: its size is fixed at one, LookupMap answers membership, and
 * SingleElementList supplies iteration and array copying.
 */
package unnamed;

import java.util.Iterator;

public final class SingletonImmutableSet2 extends ImmutableSetBase {
    public final transient LookupMap map;
    public final transient SingleElementList list;

    public SingletonImmutableSet2(LookupMap lookupMap, SingleElementList singleElementList) {
        super(4);
        this.map = lookupMap;
        this.list = singleElementList;
    }

    @Override
    public final boolean contains(Object obj) {
        // An element counts as present only if the map yields a non-null value for it.
        return this.map.get(obj) != null;
    }

    @Override
    public final int copyIntoArray(Object[] objArr) {
        return this.list.copyIntoArray(objArr);
    }

    @Override
    public final Iterator iterator() {
        return this.list.listIterator(0);
    }

    @Override
    public final int size() {
        return 1;
    }
}
