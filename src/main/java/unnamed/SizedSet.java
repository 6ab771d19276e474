/*
 * Abstract set whose size is computed by computeSize on each call, leaving iteration to
 * subclasses.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Set;

public abstract class SizedSet extends AbstractSet implements Set, SizedIterable {
    public SizedSet() {
    }

    public abstract int computeSize();

    @Override
    public final int size() {
        return computeSize();
    }

    public SizedSet(int i) {
    }
}
