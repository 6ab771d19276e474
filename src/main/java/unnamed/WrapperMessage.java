/*
 * Builder-style type that passes its ProtoMessage2 straight to MessageBuilderBase.
 */
package unnamed;

public final class WrapperMessage extends MessageBuilderBase implements ProtoMessageOrBuilder {
    public WrapperMessage(ProtoMessage2 arg) {
        super(arg);
    }
}
