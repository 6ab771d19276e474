/*
 * Static entry point that returns the set built by IntArraySets.create.
 */
package unnamed;

import java.util.Set;

public abstract class IntArraySetFactory {
    public static Set<int[]> create() {
        return IntArraySets.create();
    }
}
