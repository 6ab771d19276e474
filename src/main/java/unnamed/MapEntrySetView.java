/*
 * Live set view over a TreeBackedMap whose behavior depends on kind: kind 0 acts as the entry set
 * and any other kind as the key set. Every method reads or changes the map directly, so changes
 * made through the view show in the map and the reverse. Size is always the map's entryCount.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class MapEntrySetView extends AbstractSet {
    public final int kind;
    public final TreeBackedMap map;

    public MapEntrySetView(TreeBackedMap map, int kind) {
        super();
        this.kind = kind;
        this.map = map;
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.Set
    public final void clear() {
        switch (this.kind) {
            case 0:
                this.map.clear();
                return;
            default:
                this.map.clear();
                return;
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.Set
    public final boolean contains(Object obj) {
        switch (this.kind) {
            case 0:
                boolean isEntry = obj instanceof Map.Entry;
                MapNode match = null;
                if (isEntry) {
                    Map.Entry entry = (Map.Entry) obj;
                    TreeBackedMap map = this.map;
                    map.getClass();
                    Object key = entry.getKey();
                    MapNode found = null;
                    // A null key skips the lookup, so an entry with a null key is never contained.
                    if (key != null) {
                        // A key that cannot be compared with the map's keys throws
                        // ClassCastException, which is swallowed so the entry simply counts as
                        // absent.
                        try {
                            found = map.find(key, false);
                        } catch (ClassCastException unused) {
                        }
                    }
                    // An entry matches only when its key is present and the values are equal by
                    // Objects.equals; with the map holding a=1, the entry a=1 is contained but a=2
                    // is not.
                    if (found != null && Objects.equals(found.value, entry.getValue())) {
                        match = found;
                    }
                    if (match != null) {
                        return true;
                    }
                }
                return false;
            default:
                // Key-set view: membership is the map's own containsKey.
                return this.map.containsKey(obj);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.Set, java.lang.Iterable
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                // The iterator is created with mode 0 for the entry view and mode 1 for any other
                // kind.
                return new MapViewIterator(this.map, 0);
            default:
                return new MapViewIterator(this.map, 1);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean remove(Object obj) {
        int kind = this.kind;
        MapNode match = null;
        TreeBackedMap map = this.map;
        switch (kind) {
            case 0:
                if (obj instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) obj;
                    map.getClass();
                    Object key = entry.getKey();
                    MapNode found = null;
                    if (key != null) {
                        try {
                            found = map.find(key, false);
                        } catch (ClassCastException unused) {
                        }
                    }
                    if (found != null && Objects.equals(found.value, entry.getValue())) {
                        match = found;
                    }
                    if (match != null) {
                        // The node is removed only after the same key-and-value match that
                        // contains uses, so an entry whose value differs leaves the map untouched.
                        map.removeNode(match, true);
                        return true;
                    }
                }
                return false;
            default:
                // Key-set removal: a null or incomparable key finds nothing and returns false;
                // otherwise the found node is removed and true is returned.
                map.getClass();
                if (obj != null) {
                    try {
                        match = map.find(obj, false);
                    } catch (ClassCastException unused) {
                    }
                }
                if (match != null) {
                    map.removeNode(match, true);
                }
                return match != null;
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.Set
    public final int size() {
        switch (this.kind) {
            case 0:
                return this.map.entryCount;
            default:
                return this.map.entryCount;
        }
    }
}
