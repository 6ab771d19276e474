package unnamed;

/**
 * Thrown by Preconditions3.checkState when a state check fails; unchecked, like the
 * IllegalStateException it extends, so callers need not declare it.
 */
public final class PreconditionException extends IllegalStateException {
    public PreconditionException(String message) {
        super(message);
    }
}
