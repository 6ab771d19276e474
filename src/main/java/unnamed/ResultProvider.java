/*
 * Produces a result handle, reports failure by throwing, and can be cancelled.
 */
package unnamed;

public interface ResultProvider {

    ResultHandle provideResult(StartContext startedFrom);

    void throwIfFailed() throws ResultFailedException;

    void cancel();
}
