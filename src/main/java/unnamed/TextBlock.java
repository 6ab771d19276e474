/*
 * Titled block with a mutable priority, an empty item list, and first and last TypeReference slots
 * that start null.
 */
package unnamed;

import java.util.ArrayList;

public final class TextBlock {
    public final String title;
    public int priority;
    public final ArrayList items;
    public TypeReference first;
    public TypeReference last;

    public TextBlock(int priority, String title) {
        this.priority = priority;
        this.title = title;
        this.items = new ArrayList(0);
        ServiceItem.Companion.getClass();
        Iterable<ServiceItem> all = LazyListHolder.getList();
        new ArrayList();
        // The loop stores nothing; getClass on a null entry throws NullPointerException.
        for (ServiceItem it : all) {
            // Elements must not be null.
            it.getClass();
        }
    }



}
