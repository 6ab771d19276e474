/*
 * Exposes a multimap's key-to-collection map as a java.util.Map, serving either a GroupedMultimap
 * (kind 0) or an IndexedMultimap (kind 1) through near-identical branches. Reads go to the
 * delegate map, while get and remove turn stored collections into list wrappers or detached copies
 * tied to the owner. The entry and value views are created on first request and cached in fields;
 * the key set is cached on the owner instead. kind is fixed by the constructor used, and every
 * branch casts owner to match, so the two must never disagree.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.RandomAccess;
import java.util.Set;

/**
 * Map view over a multimap's backing map; {@code kind} selects which multimap type owns it.
 */
public final class MultimapViewWrapper extends AbstractMap {
    /**
     * Created on the first entrySet call and reused afterwards; holds a MapViewSet for kind 0 and
     * an AsMapEntrySet otherwise.
     */
    public transient AbstractSet entrySetView;
    /**
     * Set to 0 when built from a GroupedMultimap and 1 from an IndexedMultimap; every method
     * switches on it.
     */
    public final int kind;
    public final Serializable owner;
    /**
     * Every read and write goes through this key-to-collection map, which may be the owner's whole
     * backingMap or another map passed in.
     */
    public final transient Map delegate;
    /**
     * Created on the first values call and reused afterwards.
     */
    public transient AbstractCollection valuesView;

    /**
     * Sets kind 1 and rejects a null multimap; the GroupedMultimap constructor at the end sets
     * kind 0 without that check.
     */
    public MultimapViewWrapper(IndexedMultimap multimap, Map map) {
        this.kind = 1;
        Objects.requireNonNull(multimap);
        this.owner = multimap;
        this.delegate = map;
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final void clear() {
        switch (this.kind) {
            case 0:
                MultimapStorage storage = ((GroupedMultimap) this.owner).backingMap;
                Map map = this.delegate;
                // When the delegate is the owner's whole backing map, every value collection is
                // emptied before the map is cleared, so anyone still holding one of those
                // collections sees it empty.
                if (map == storage) {
                    Iterator it = map.values().iterator();
                    while (it.hasNext()) {
                        ((Collection) it.next()).clear();
                    }
                    map.clear();
                    return;
                }
                // Otherwise entries are removed one at a time through AsMapIterator instead of
                // clearing the delegate directly.
                AsMapIterator iterator = new AsMapIterator(this);
                while (iterator.hasNext()) {
                    iterator.next();
                    iterator.remove();
                }
                return;
            default:
                MultimapStorage storage2 = ((IndexedMultimap) this.owner).backingMap;
                Map map2 = this.delegate;
                if (map2 == storage2) {
                    Iterator it2 = map2.values().iterator();
                    while (it2.hasNext()) {
                        ((Collection) it2.next()).clear();
                    }
                    map2.clear();
                    return;
                }
                AsMapIterator iterator2 = new AsMapIterator(this, (byte) 0);
                while (iterator2.hasNext()) {
                    iterator2.next();
                    iterator2.remove();
                }
                return;
        }
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final boolean containsKey(Object obj) {
        switch (this.kind) {
            case 0:
                Map map = this.delegate;
                map.getClass();
                // Maps that reject the key's type or a null key throw here; both cases are
                // reported as an absent key instead of propagating.
                try {
                    return map.containsKey(obj);
                } catch (ClassCastException | NullPointerException e) {
                    return false;
                }
            default:
                Map map2 = this.delegate;
                map2.getClass();
                try {
                    return map2.containsKey(obj);
                } catch (ClassCastException | NullPointerException e2) {
                    return false;
                }
        }
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final Set entrySet() {
        switch (this.kind) {
            case 0:
                // The cast matches kind, because only this branch of this method ever fills the
                // field.
                MapViewSet entries = (MapViewSet) this.entrySetView;
                if (entries != null) {
                    return entries;
                }
                MapViewSet newEntries = new MapViewSet(this);
                this.entrySetView = newEntries;
                return newEntries;
            default:
                AsMapEntrySet indexedEntries = (AsMapEntrySet) this.entrySetView;
                if (indexedEntries != null) {
                    return indexedEntries;
                }
                AsMapEntrySet newIndexedEntries = new AsMapEntrySet(this);
                this.entrySetView = newIndexedEntries;
                return newIndexedEntries;
        }
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final boolean equals(Object obj) {
        switch (this.kind) {
            case 0:
                // Equality, hashing, size and string form all defer to the delegate, so this view
                // equals any map with the same key-to-collection entries.
                return this == obj || this.delegate.equals(obj);
            default:
                return this == obj || this.delegate.equals(obj);
        }
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final Object get(Object obj) {
        int i = this.kind;
        Serializable serializable = this.owner;
        Map map = this.delegate;
        switch (i) {
            case 0:
                boolean z = false;
                map.getClass();
                Collection collection = null;
                // A lookup that fails on an unsupported key type or null is swallowed and treated
                // as a missing key, so null is returned.
                try {
                    collection = (Collection) map.get(obj);
                } catch (ClassCastException | NullPointerException e) {
                }
                if (collection != null) {
                    z = true;
                }
                if (!z) {
                    return null;
                }
                GroupedMultimap grouped = (GroupedMultimap) serializable;
                grouped.getClass();
                List list = (List) collection;
                // Each call wraps the stored collection in a new wrapper and assumes it is a List,
                // choosing the random-access variant when that list implements RandomAccess.
                return list instanceof RandomAccess ? new RandomAccessGroupList(grouped, obj, list, null) : new WrappedGroupList(grouped, obj, list, null);
            default:
                boolean z2 = false;
                map.getClass();
                Collection collection2 = null;
                try {
                    collection2 = (Collection) map.get(obj);
                } catch (ClassCastException | NullPointerException e2) {
                }
                if (collection2 != null) {
                    z2 = true;
                }
                if (!z2) {
                    return null;
                }
                IndexedMultimap indexed = (IndexedMultimap) serializable;
                indexed.getClass();
                List list2 = (List) collection2;
                return list2 instanceof RandomAccess ? new RandomAccessIndexedList(indexed, obj, list2, null) : new WrappedGroupList(indexed, obj, list2, null);
        }
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final int hashCode() {
        switch (this.kind) {
            case 0:
                return this.delegate.hashCode();
            default:
                return this.delegate.hashCode();
        }
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final Set keySet() {
        int i = this.kind;
        Serializable serializable = this.owner;
        switch (i) {
            case 0:
                // The key set is cached on the owning multimap and built over its backingMap, so
                // every wrapper of the same owner returns that one instance.
                GroupedMultimap grouped = (GroupedMultimap) serializable;
                MapViewSet keys = grouped.keySetView;
                if (keys != null) {
                    return keys;
                }
                MapViewSet newKeys = new MapViewSet(grouped, grouped.backingMap);
                grouped.keySetView = newKeys;
                return newKeys;
            default:
                IndexedMultimap indexed = (IndexedMultimap) serializable;
                IndexedKeySet indexedKeys = indexed.keySetView;
                if (indexedKeys != null) {
                    return indexedKeys;
                }
                IndexedKeySet newIndexedKeys = new IndexedKeySet(indexed, indexed.backingMap);
                indexed.keySetView = newIndexedKeys;
                return newIndexedKeys;
        }
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final Object remove(Object obj) {
        int i = this.kind;
        Serializable serializable = this.owner;
        Map map = this.delegate;
        switch (i) {
            case 0:
                // Removing a key detaches its collection: the elements are copied into a new
                // ArrayList and the stored collection is cleared. For a key holding [a, b], the
                // caller gets [a, b] and the old collection is left empty; an absent key yields
                // null.
                Collection collection = (Collection) map.remove(obj);
                ArrayList arrayList = null;
                if (collection != null) {
                    GroupedMultimap grouped = (GroupedMultimap) serializable;
                    grouped.getClass();
                    arrayList = new ArrayList(3);
                    arrayList.addAll(collection);
                    collection.size();
                    collection.clear();
                }
                return arrayList;
            default:
                Collection collection2 = (Collection) map.remove(obj);
                ArrayList arrayList2 = null;
                if (collection2 != null) {
                    ((IndexedMultimap) serializable).getClass();
                    arrayList2 = new ArrayList(3);
                    arrayList2.addAll(collection2);
                    collection2.size();
                    collection2.clear();
                }
                return arrayList2;
        }
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final int size() {
        switch (this.kind) {
            case 0:
                return this.delegate.size();
            default:
                return this.delegate.size();
        }
    }

    @Override // java.util.AbstractMap
    public final String toString() {
        switch (this.kind) {
            case 0:
                return this.delegate.toString();
            default:
                return this.delegate.toString();
        }
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final Collection values() {
        switch (this.kind) {
            case 0:
                // Cached after the first call; the integer passed to ValuesView differs by kind.
                ValuesView values = (ValuesView) this.valuesView;
                if (values != null) {
                    return values;
                }
                ValuesView newValues = new ValuesView(this, 4, false);
                this.valuesView = newValues;
                return newValues;
            default:
                ValuesView values2 = (ValuesView) this.valuesView;
                if (values2 != null) {
                    return values2;
                }
                ValuesView newValues2 = new ValuesView(this, 2, false);
                this.valuesView = newValues2;
                return newValues2;
        }
    }

    /**
     * Constructor for the GroupedMultimap form; it does not null-check owner.
     */
    public MultimapViewWrapper(GroupedMultimap multimap, Map map) {
        this.kind = 0;
        this.owner = multimap;
        this.delegate = map;
    }
}
