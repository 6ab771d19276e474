/*
 * A builder over a generated message, created from that message type's default instance.
 */
package unnamed;

public final class MessageWrapper extends MessageBuilderBase {
    public MessageWrapper(GeneratedMessageBase defaultInstance) {
        super(defaultInstance);
    }
}
