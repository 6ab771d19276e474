/*
 * Declares an event sink that adds nothing to ServiceRegistry.
 */
package unnamed;

public interface ReaderEventSink extends ServiceRegistry {
}
