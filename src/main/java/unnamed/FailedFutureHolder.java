/*
 * Holds a throwable as the outcome of a failed future; FAILED shares one fixed failure message.
 */
package unnamed;

public final class FailedFutureHolder {
    public static final FailedFutureHolder FAILED = new FailedFutureHolder(new FailureThrowable("Failure occurred while trying to finish a future."));
    public final Throwable cause;

    public FailedFutureHolder(Throwable cause) {
        // A null cause throws NullPointerException here.
        cause.getClass();
        this.cause = cause;
    }
}
