/*
 * Filtered view of an annotation container: lookups, emptiness and iteration see only entries
 * whose path passes the predicate, and the source is not changed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class FilteredCollection implements Annotations {
   public final Annotations source;
   public final PathFilter predicate;

   public FilteredCollection(Annotations source, PathFilter predicate) {
      this.source = source;
      this.predicate = predicate;
   }

   /**
    * The getClass call makes a null name fail with a NullPointerException before the predicate
    * runs; a name the predicate rejects reports false without asking the source.
    */
   public boolean c(PathNode fqName) {
      fqName.getClass();
      if ((Boolean)this.predicate.test(fqName)) {
         return this.source.c(fqName);
      } else {
         return false;
      }
   }

   /**
    * Scans until it finds one entry with a non-null path that passes the predicate; entries with
    * no path count as filtered out, so a source of only those reads as empty.
    */
   public boolean isEmpty() {
      Iterable any = this.source;
      boolean found = false;
      if (!(any instanceof Collection) || !((Collection)any).isEmpty()) {
         Iterator iterator = any.iterator();
         PathNode path;

         do {
            if (!iterator.hasNext()) {
               return !found;
            }
            path = ((PathHolder)iterator.next()).getPath();
         } while (path == null || !(Boolean)this.predicate.test(path));

         found = true;
      }

      return !found;
   }

   /**
    * Copies matching entries into a new list at call time, so later changes to the source are not
    * seen and removing through this iterator leaves the source alone.
    */
   public Iterator iterator() {
      ArrayList destination = new ArrayList();
      Iterator iterator = this.source.iterator();

      while (iterator.hasNext()) {
         Object element = iterator.next();
         PathNode path = ((PathHolder)element).getPath();
         if (path != null && (Boolean)this.predicate.test(path)) {
            destination.add(element);
         }
      }

      return destination.iterator();
   }

   /**
    * Rejected names return null just as a name absent from the source would.
    */
   public PathHolder k(PathNode fqName) {
      fqName.getClass();
      return (boolean)((Boolean)this.predicate.test(fqName)) ? this.source.k(fqName) : null;
   }
}
