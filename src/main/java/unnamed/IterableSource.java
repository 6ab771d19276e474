/*
 * Builds an iterator from one source, chosen by kind. Kind 0 iterates an array, kind 1 calls a
 * Computable that must yield an Iterator, and any other kind asks an ElementSequence. For kind 1,
 * every iterator call computes afresh.
 */
package unnamed;

import java.util.Iterator;

public final class IterableSource implements Iterable, Reversible {
   public final int kind;
   public final Object source;

   public IterableSource(int kind, Object source) {
      this.kind = kind;
      this.source = source;
   }

   @Override
   public final Iterator iterator() {
      int kind = this.kind;
      Object source = this.source;
      switch (kind) {
         case 0: {
            Object[] items = (Object[])source;
            items.getClass();
            return new ArrayIterator(items);
         }
         case 1:
            return new IteratorWrapper((Iterator)((Computable)source).compute());
         default:
            return ((ElementSequence)source).iterator();
      }
   }
}
