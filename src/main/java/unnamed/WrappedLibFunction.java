/*
 * Adds nothing to MessageBuilder beyond marking it ProtoMessageOrBuilder.
 */
package unnamed;

public final class WrappedLibFunction extends MessageBuilder implements ProtoMessageOrBuilder {
    public WrappedLibFunction(ProtoMessage2 msg) {
        super(msg);
    }
}
