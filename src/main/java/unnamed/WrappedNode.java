/*
 * A builder-style wrapper that passes the given message to its base class and adds nothing else.
 */
package unnamed;

public final class WrappedNode extends MessageBuilderBase implements ProtoMessageOrBuilder {
    public WrappedNode(ProtoMessage2 protoMessage) {
        super(protoMessage);
    }
}
