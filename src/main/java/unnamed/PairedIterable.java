/*
 * An iterable collection that stores a source and two gq0 values and returns a new PairedIterator
 * over itself on each iterator() call; the constructor null-checks only first.
 */
package unnamed;

import java.util.Iterator;

public final class PairedIterable implements IterableCollection {
   public final IterableCollection source;
   public final gq0 first;
   public final gq0 second;

   public PairedIterable(IterableCollection source, gq0 first, gq0 second) {
      first.getClass();
      this.source = source;
      this.first = first;
      this.second = second;
   }

   @Override
    public final Iterator iterator() {
      return new PairedIterator(this);
   }
}
