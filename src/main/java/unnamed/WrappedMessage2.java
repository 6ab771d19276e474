/*
 * Adds nothing to MessageBuilderBase; it just passes the given message to it.
 */
package unnamed;

public final class WrappedMessage2 extends MessageBuilderBase
{
    public WrappedMessage2(final GeneratedMessageBase generatedMessageBase) {
        super(generatedMessageBase);
    }
}
