/*
 * Abstract base for messages that report their serialized size, write themselves to a CodedOutput,
 * and create builders for their type.
 */
package unnamed;

public abstract class AbstractMessageCodec implements LiteMessage {
    public AbstractMessageCodec() {
    }

    public abstract int getSerializedSize();

    public abstract AbstractMessageBuilder newBuilderForType();

    public abstract AbstractMessageBuilder toBuilder();

    public abstract void writeTo(CodedOutput output);

    public AbstractMessageCodec(int i) {
    }
}
