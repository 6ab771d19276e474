package unnamed;

/**
 * Built from either a message or a cause.
 */
public final class MessageException extends InvalidStateException {
    public MessageException(String str) {
        super(str);
    }

    public MessageException(Throwable th) {
        super(th);
    }
}
