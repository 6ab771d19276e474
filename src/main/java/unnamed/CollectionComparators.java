/*
 * Tells whether a collection is ordered by the given comparator, for SortedSet and one other
 * collection type.
 */
package unnamed;

import java.util.Collection;
import java.util.Comparator;
import java.util.SortedSet;

public abstract class CollectionComparators {
    public static boolean hasSameComparator(Comparator comparator, Collection collection) {
        Comparator<? super Object> comparator2;
        // These getClass calls throw NullPointerException on a null argument before any type check
        // runs.
        comparator.getClass();
        collection.getClass();
        if (collection instanceof SortedSet) {
            Comparator comparator3 = ((SortedSet) collection).comparator();
            if (comparator3 == null) {
                // A SortedSet with a null comparator uses natural ordering, so it matches
                // NaturalOrdering.INSTANCE.
                comparator3 = NaturalOrdering.INSTANCE;
            }
            comparator2 = comparator3;
        } else if (collection instanceof com.google.common.collect.d) {
            comparator2 = ((com.google.common.collect.d) collection).i;
        } else {
            // Any other collection gives false, even if its elements happen to be sorted.
            return false;
        }
        return comparator.equals(comparator2);
    }
}
