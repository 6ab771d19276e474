/*
 * Request state of the permissions screen: whether a run through the queue is going on, the name
 * of the entry whose request is in flight (null when none), and the names already attempted in
 * this run, in attempt order.
 */
package unnamed;

import java.util.LinkedHashSet;

public final class PermissionRequestState {
    public boolean running;
    public Object inFlight;
    public final Object attempted = new LinkedHashSet<String>();
    public final int kind;

    public PermissionRequestState(int kind) {
        this.kind = kind;
    }
}
