/*
 * Chain of int-keyed maps from keys to type parameters. A key missing at one level is looked up in
 * the parent, and EMPTY is a root with no entries and no parent.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class ScopedIntMap {
   public static final ScopedIntMap EMPTY;
   public final List items;
   public final Map valuesByKey;
   // Consulted when a key is missing here.
   public final ScopedIntMap parent;

   static {
      EmptyMap emptyMap = EmptyMap.INSTANCE;
      EMPTY = new ScopedIntMap(EmptyList.INSTANCE, emptyMap, (ScopedIntMap)null);
   }

   public ScopedIntMap(List items, Map valuesByKey, ScopedIntMap parent) {
      this.items = items;
      this.valuesByKey = valuesByKey;
      this.parent = parent;
   }

   /**
    * The int key is boxed before the map lookup. The nearest level that holds it wins, and null
    * comes back only when no level in the chain has it.
    */
   public final TypeParameter lookup(int key) {
      TypeParameter found = (TypeParameter)this.valuesByKey.get(key);
      TypeParameter result = found;
      if (found == null) {
         result = found;
         if (this.parent != null) {
            result = this.parent.lookup(key);
         }
      }

      return result;
   }
}
