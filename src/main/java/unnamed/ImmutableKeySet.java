/*
 * Presents the keys of an ImmutableHashMap as an immutable set. Membership is answered by the map,
 * while iteration order comes from a prebuilt list view. Size is read from the map's size field,
 * but iteration, asList and array copies all go through the same ImmutableListAsList, so the map
 * and list given to the constructor must describe the same keys.
 */
package unnamed;

import com.google.common.collect.ImmutableList;

public final class ImmutableKeySet extends ImmutableCollectionBase {
    public final transient ImmutableHashMap map;
    public final transient ImmutableListAsList asList;

    public ImmutableKeySet(ImmutableHashMap hashMap, ImmutableListAsList immutableListAsList) {
        this.map = hashMap;
        this.asList = immutableListAsList;
    }

    @Override
    public final ImmutableList asList() {
        return this.asList;
    }

    @Override
    public final int copyIntoArray(Object[] dst) {
        ImmutableListAsList listAsList = this.asList;
        return listAsList.copyIntoArray(dst);
    }

    @Override
    public final boolean contains(Object a) {
        // A key counts as present only when the map returns a non-null value for it; a null
        // argument is passed straight to the map lookup.
        if (this.map.get(a) != null) {
            return true;
        }
        return false;
    }

    @Override
    public final AbstractListIterator iterator() {
        ImmutableListAsList listAsList = this.asList;
        return listAsList.listIterator(0);
    }

    @Override
    public final int size() {
        return this.map.size;
    }
}
