/*
 * Sequence wrapper holding a source and a non-negative count; skip merges counts into one wrapper
 * over the same source, and iteration is handed to SkippingIterator.
 */
package unnamed;

import java.util.Iterator;

public final class CountedIterable implements ItemSequence, SkippableSequence {
   public final ItemSequence source;
   public final int count;

   public CountedIterable(ItemSequence iterable, int count) {
      this.source = iterable;
      this.count = count;
      if (count < 0) {
         Checks.failWithValue(count, 46, "count must be non-negative, but was ");
         throw null;
      }
   }

   @Override
   public final ItemSequence skip(int numberToSkip) {
      int count = this.count + numberToSkip;
      // A negative sum, as from overflow with Integer.MAX_VALUE plus 1, makes this wrapper get
      // nested instead of merged.
      return count < 0 ? new CountedIterable(this, numberToSkip) : new CountedIterable(this.source, count);
   }

   @Override
   public final Iterator iterator() {
      return new SkippingIterator(this);
   }
}
