/*
 * Holds a Throwable and uses that throwable's own toString as its text.
 */
package unnamed;

public final class ThrowableWrapper {
    public final Throwable cause;

    public ThrowableWrapper(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public final String toString() {
        return cause.toString();
    }
}
