/*
 * Pairs a lock object with an empty list and a closed flag that starts false. The constructor only
 * null-checks host through getClass() and stores neither argument.
 */
package unnamed;

import java.util.ArrayList;

public final class LockedBuffer {
    public final Object lock;
    public final ArrayList items;
    public boolean closed;

    public LockedBuffer(Host host, ActivityLazyInitializer initializer) {
        host.getClass();
        this.lock = new Object();
        this.items = new ArrayList();
    }
}
