package unnamed;

/**
 * Holds one process-wide Dispatcher; volatile makes an assignment visible to every thread.
 */
public abstract class ServiceLocator {
    public static volatile Dispatcher defaultDispatcher;
}
