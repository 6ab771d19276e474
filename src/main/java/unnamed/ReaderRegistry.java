/*
 * Holds the reader host that is registered now. Writers lock on the class; the field is volatile
 * so readers on other threads see the latest host without the lock.
 */
package unnamed;

public abstract class ReaderRegistry {
    public static volatile HostContract activeHost;
    /** Told of the host when it changes (null when it goes away); guarded by the class lock. */
    public static final java.util.List<java.util.function.Consumer> pendingCallbacks = new java.util.ArrayList<>();
}
