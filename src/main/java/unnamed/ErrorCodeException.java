/*
 * Checked exception that pairs a non-empty message with an integer code; the second constructor
 * also keeps a cause.
 */
package unnamed;

public final class ErrorCodeException extends Exception {
    public final int code;

    public ErrorCodeException(String message, int code) {
        super(message);
        Preconditions2.checkNotEmpty(message, "Provided message must not be empty.");
        this.code = code;
    }

    /**
     * The cause comes first here, unlike in the message-first constructor above.
     */
    public ErrorCodeException(Throwable cause, int code, String message) {
        super(message, cause);
        Preconditions2.checkNotEmpty(message, "Provided message must not be empty.");
        this.code = code;
    }
}
