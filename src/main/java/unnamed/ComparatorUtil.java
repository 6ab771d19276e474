package unnamed;

import java.util.Collection;
import java.util.Comparator;
import java.util.SortedSet;

/**
 * Contains static utility methods pertaining to comparators.
 */
public abstract class ComparatorUtil {
    /**
     * Returns true if {@code collection} is a sorted collection whose comparator equals
     * {@code comparator}.
     */
    public static boolean isEqualComparator(Comparator comparator, Collection collection) {
        comparator.getClass();
        collection.getClass();
        Comparator comparator2;
        if (collection instanceof SortedSet) {
            comparator2 = ((SortedSet) collection).comparator();
            if (comparator2 == null) {
                comparator2 = NaturalOrder.INSTANCE;
            }
        } else if (collection instanceof SortedImmutableSet) {
            comparator2 = ((SortedImmutableSet) collection).comparator;
        } else {
            return false;
        }
        return comparator.equals(comparator2);
    }
}
