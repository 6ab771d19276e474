/*
 * Builder for ProtoMessage2 that adds nothing beyond MessageBuilder.
 */
package unnamed;

public final class ProtoBuilder extends MessageBuilder implements ProtoMessageOrBuilder {
    public ProtoBuilder(ProtoMessage2 protoMessage) {
        super(protoMessage);
    }
}
