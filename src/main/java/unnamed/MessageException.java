/*
 * An InvalidStateException that can be built from a message or from a cause.
 */
package unnamed;

public final class MessageException extends InvalidStateException {
    public MessageException(String message) {
        super(message);
    }

    public MessageException(Throwable cause) {
        super(cause);
    }
}
