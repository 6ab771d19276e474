/*
 * Callback base that receives the current set of items when they change.
 */
package unnamed;

import java.util.Set;

public abstract class SetListener {
    public abstract void onItemsChanged(Set items);
}
