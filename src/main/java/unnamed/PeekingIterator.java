/*
 * Wraps an iterator so that one value held ahead can be returned before the delegate is read
 * again. Both hasNext and next serve the held value first. hasPeeked and peekedValue are public,
 * and nothing here sets them.
 */
package unnamed;

import java.util.Iterator;

public final class PeekingIterator implements Iterator {

   public final Iterator delegate;
   public boolean hasPeeked;
   public Object peekedValue;

   public PeekingIterator(Iterator iterator) {
      // Forces a NullPointerException at construction if the iterator is null.
      iterator.getClass();
      delegate = iterator;
   }

   @Override
   public final boolean hasNext() {
      return hasPeeked || delegate.hasNext();
   }

   @Override
   public final Object next() {
      if (!hasPeeked) {
         return delegate.next();
      } else {
         Object peek = peekedValue;
         hasPeeked = false;
         // Clearing the held value drops the reference once it has been handed out.
         peekedValue = null;
         return peek;
      }
   }

   @Override
   public final void remove() {
      // After a peek the delegate has moved past the last returned element, so removing through it
      // would remove the wrong one.
      StateChecks.checkState("Can't remove after you've peeked at next", !hasPeeked);
      delegate.remove();
   }
}
