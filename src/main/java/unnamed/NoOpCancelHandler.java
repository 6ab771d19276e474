/*
 * Handler whose j always returns false, ignoring the given cause.
 */
package unnamed;

public final class NoOpCancelHandler extends h51 {
    @Override
    public boolean j(Throwable cause) {
        return false;
    }
}
