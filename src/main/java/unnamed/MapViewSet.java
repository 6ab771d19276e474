/*
 * Presents a HashStorage as a Set: kind 0 gives its entries, any other kind its keys. When
 * storage.delegate() returns a map, each operation except clear and size is forwarded to that
 * map's entrySet or keySet. Otherwise the operation works directly on the storage's key, value and
 * link arrays. clear and size act on the whole storage for both kinds.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class MapViewSet extends AbstractSet {
   public final int kind;
   public final HashStorage storage;

   public MapViewSet(HashStorage storage, int kind) {
      this.kind = kind;
      this.storage = storage;
   }

   @Override
   public final void clear() {
      int kind = this.kind;
      HashStorage storage = this.storage;
      switch (kind) {
         case 0:
            storage.clear();
            break;
         default:
            storage.clear();
      }
   }

   @Override
   public final boolean contains(Object key) {
      int kind = this.kind;
      HashStorage storage = this.storage;
      switch (kind) {
         case 0:
            // A non-null delegate means the storage is backed by a standard map, so its entry set
            // answers the query.
            Map<Object, Object> map0 = storage.delegate();
            if (map0 != null) {
               return map0.entrySet().contains(key);
            }

            boolean entryExists = false;
            if (key instanceof Map.Entry) {
               Map.Entry<?, ?> entry = (Map.Entry)key;
               int index = storage.indexOf(entry.getKey());
               // An entry counts only when its key is found and the stored value at that index
               // also matches, null-safely.
               if (index != -1 && Equality.equalsNullSafe(storage.values()[index], entry.getValue())) {
                  entryExists = true;
               }
            }

            return entryExists;
         default:
            return storage.containsKey(key);
      }
   }

   @Override
   public final Iterator iterator() {
      int kind = this.kind;
      HashStorage storage = this.storage;
      switch (kind) {
         case 0:
            Map<Object, Object> map0 = storage.delegate();
            // The second HashIterator argument selects entries (1) or keys (0) when walking the
            // storage arrays.
            return (Iterator)(map0 != null ? map0.entrySet().iterator() : new HashIterator(storage, 1));
         default:
            Map<Object, Object> map = storage.delegate();
            return (Iterator)(map != null ? map.keySet().iterator() : new HashIterator(storage, 0));
      }
   }

   @Override
   public final boolean remove(Object removeKey) {
      int kind = this.kind;
      HashStorage storage = this.storage;
      switch (kind) {
         case 0:
            Map<Object, Object> map0 = storage.delegate();
            if (map0 != null) {
               return map0.entrySet().remove(removeKey);
            }

            boolean removed = false;
            if (removeKey instanceof Map.Entry) {
               Map.Entry entry = (Map.Entry)removeKey;
               // Uninitialized storage holds nothing, so the removal reports false.
               if (!storage.isUninitialized()) {
                  int hash = storage.getHashKey();
                  Object key = entry.getKey();
                  Object value = entry.getValue();
                  Object table = storage.table;
                  Objects.requireNonNull(table);
                  // Finds the slot whose key and value both match the entry; -1 means none does,
                  // and nothing changes.
                  int index = HashIndex.findIndex(key, value, hash, table, storage.keys(), storage.nextLinks(), storage.values());
                  if (index == -1) {
                     return removed;
                  }

                  // After the slot is unlinked, the count and modCount are updated so that size()
                  // and running iterators see the change.
                  storage.removeAt(index, hash);
                  storage.size--;
                  storage.modCount += 32;
                  removed = true;
               }
            }

            return removed;
         default:
            Map<Object, Object> map = storage.delegate();
            if (map != null) {
               return map.keySet().remove(removeKey);
            }

            // Reports true unless storage.lookup returns the ABSENT marker.
            return storage.lookup(removeKey) == HashStorage.ABSENT ? false : true;
      }
   }

   @Override
   public final int size() {
      int kind = this.kind;
      HashStorage storage = this.storage;
      switch (kind) {
         case 0:
            return storage.size();
         default:
            return storage.size();
      }
   }
}
