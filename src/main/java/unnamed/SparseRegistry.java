package unnamed;

import android.util.SparseArray;

import java.util.Set;

/**
 * Keyed store of IndexedEntry2 objects backed by an Android SparseArray.
 */
public final class SparseRegistry {
   public SparseArray<IndexedEntry2> entries;
   public int size;
   public Set keys;

   /**
    * Creates and stores an empty entry on first access to a key, so repeated calls with that key
    * return the same entry.
    */
   public final IndexedEntry2 getOrCreate(int key) {
      SparseArray<IndexedEntry2> map = this.entries;
      IndexedEntry2 entry = map.get(key);
      if (entry == null) {
         entry = new IndexedEntry2();
         map.put(key, entry);
      }
      return entry;
   }
}
