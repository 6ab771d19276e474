/*
 * Abstract raw Comparator base whose two constructors do nothing, leaving compare to subclasses.
 */
package unnamed;

import java.util.Comparator;

public abstract class AbstractComparator implements Comparator {
    public AbstractComparator() {
    }

    public AbstractComparator(int a) {
    }
}
