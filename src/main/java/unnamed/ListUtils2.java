/*
 * Sorts a list in place with the given comparator, skipping lists that hold zero or one element.
 */
package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class ListUtils2 extends CollectionHelpers {
    public static void sortIfNeeded(List list, Comparator comparator) {
        if (list.size() > 1) {
            Collections.sort(list, comparator);
        }
    }
}
