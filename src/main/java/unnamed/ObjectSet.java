/*
 * Set whose elements are the keys of an IndexedMap; size, membership, iteration and removal all go
 * to that map. The bulk operations check that the map can be changed before the inherited loop
 * runs. EMPTY is built on IndexedMap.EMPTY, so every holder of EMPTY shares that one map.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public final class ObjectSet extends SizedSet implements Serializable {
   public final IndexedMap map;
   public static final ObjectSet EMPTY = new ObjectSet(IndexedMap.EMPTY);

   public ObjectSet() {
      this(new IndexedMap());
   }

   /**
    * Reports true only when putKey returns a non-negative index.
    */
   public boolean add(Object element) {
      return this.map.putKey(element) >= 0;
   }

   public boolean addAll(Collection elements) {
      elements.getClass();
      // Checking first makes a map that cannot change fail before any element is handled, not
      // midway.
      this.map.checkMutable();
      return super.addAll(elements);
   }

   @Override
   public int computeSize() {
      // Size is read from the map itself, so it follows changes made through the map directly.
      return this.map.size;
   }

   public void clear() {
      this.map.clear();
   }

   public boolean contains(Object element) {
      return this.map.containsKey(element);
   }

   public boolean isEmpty() {
      return this.map.isEmpty();
   }

   public Iterator iterator() {
      return new IndexedMapIterator(this.map, 1);
   }

   public boolean remove(Object element) {
      this.map.checkMutable();
      // A negative index means the element is absent, which returns false.
      int idx = this.map.indexOf(element);
      if (idx < 0) {
         return false;
      } else {
         this.map.removeAt(idx);
         return true;
      }
   }

   public boolean removeAll(Collection elements) {
      elements.getClass();
      this.map.checkMutable();
      return super.removeAll(elements);
   }

   public boolean retainAll(Collection elements) {
      elements.getClass();
      this.map.checkMutable();
      return super.retainAll(elements);
   }

   public ObjectSet(IndexedMap map) {
      super(0);
      this.map = map;
   }
}
