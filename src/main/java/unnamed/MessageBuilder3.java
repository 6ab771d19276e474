/*
 * Builder type that only passes its message instance to GeneratedMessageBuilder.
 */
package unnamed;

public final class MessageBuilder3 extends GeneratedMessageBuilder {
    public MessageBuilder3(GeneratedMessageBase instance) {
        super(instance);
    }
}
