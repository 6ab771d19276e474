/*
 * A failure policy that declines to retry after any error.
 */
package unnamed;

public final class NeverRetryPolicy extends FailurePolicy {
    @Override
    public final boolean shouldRetry(Throwable error) {
        return false;
    }
}
