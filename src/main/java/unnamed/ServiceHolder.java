/*
 * Keeps one HomeDestinationStore (kind 14) in a volatile static so a write on one thread is seen by readers on
 * others.
 */
package unnamed;

public abstract class ServiceHolder {
    public static volatile HomeDestinationStore instance;
}
