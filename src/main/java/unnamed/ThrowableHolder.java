/*
 * Wraps a Throwable so its string form is the throwable's own toString.
 */
package unnamed;

public final class ThrowableHolder {
    public final Throwable throwable;

    public ThrowableHolder(Throwable throwable) {
        this.throwable = throwable;
    }

    /**
     * A null throwable makes this throw NullPointerException.
     */
    @Override
    public final String toString() {
        return this.throwable.toString();
    }
}
