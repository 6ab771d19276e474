/*
 * Read-only ListIterator over an ObjectList whose cursor is a single index between elements: next
 * reads at the index and then advances, previous steps back and then reads, and add and set are
 * refused.
 */
package unnamed;

import java.util.ListIterator;

public final class ListItemIterator extends AbstractListIterator implements ListIterator {
   /**
    * Captured once in the constructor, so hasNext does not see later changes to the list's size.
    */
   public final int size;
   public int index;
   public final ObjectList list;

   /**
    * index is checked against the list size by Checks.checkPositionIndex before any field is set.
    */
   public ListItemIterator(ObjectList list, int index) {
      super(5);
      int size = list.size();
      Checks.checkPositionIndex(index, size);
      this.size = size;
      this.index = index;
      this.list = list;
   }

   public final Object elementAt(int i) {
      return this.list.get(i);
   }

   @Override
   public final void add(Object element) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final boolean hasNext() {
      return this.index < this.size;
   }

   @Override
   public final boolean hasPrevious() {
      return this.index > 0;
   }

   /**
    * With size 3 and index 2, next returns element 2 and leaves index at 3, after which hasNext is
    * false.
    */
   @Override
   public final Object next() {
      if (this.hasNext()) {
         return this.elementAt(this.index++);
      }
      ErrorThrower.throwNoSuchElement();
      return null;
   }

   @Override
   public final int nextIndex() {
      return this.index;
   }

   /**
    * From index 3, previous pre-decrements to 2 and returns element 2, the same element the last
    * next returned.
    */
   @Override
   public final Object previous() {
      if (this.hasPrevious()) {
         return this.elementAt(--this.index);
      }
      ErrorThrower.throwNoSuchElement();
      return null;
   }

   /**
    * At the start of the list this gives -1, as the ListIterator contract requires.
    */
   @Override
   public final int previousIndex() {
      return this.index - 1;
   }

   @Override
   public final void set(Object element) {
      throw new UnsupportedOperationException();
   }
}
