/*
 * Adds nothing to MessageWrapperBase beyond passing the delegate to its constructor.
 */
package unnamed;

public final class WrappedMessage extends MessageWrapperBase {

    public WrappedMessage(GeneratedMessageBase delegate) {
        super(delegate);
    }
}
