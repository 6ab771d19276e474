/*
 * Wraps a mutable list of items tied to one data source; iterating it walks that list directly.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class ItemCollection implements Iterable {
    public final DataSource source;
    public final ArrayList items = new ArrayList();

    public ItemCollection(DataSource dataSource) {
        this.source = dataSource;
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        return this.items.iterator();
    }
}
