/*
 * Phantom reference that pairs a referent with a cleanup Runnable and a registry Set; the garbage
 * collector enqueues it on the given queue once the referent becomes phantom reachable.
 */
package unnamed;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

public final class CleanupReference extends PhantomReference<Object> {
    public final Runnable cleanup;
    public final Set registry;

    public CleanupReference(Object referent, ReferenceQueue queue, Set registry, Runnable cleanup) {
        super(referent, queue);
        this.registry = registry;
        this.cleanup = cleanup;
    }
}
