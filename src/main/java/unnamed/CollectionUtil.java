/*
 * Collection helpers.
 */
package unnamed;

import java.util.Collection;

public abstract class CollectionUtil {
    /** The size of a collection, or 10 for any other iterable whose size is unknown. */
    public static int sizeOrDefault(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
