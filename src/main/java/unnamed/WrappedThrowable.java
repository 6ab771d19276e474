/*
 * An InvalidStateException that carries only a wrapped cause.
 */
package unnamed;

public final class WrappedThrowable extends InvalidStateException {
    public WrappedThrowable(Throwable th) {
        super(th);
    }
}
