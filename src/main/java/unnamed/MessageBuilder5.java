/*
 * A message builder that only passes its generated message to MessageBuilderBase.
 */
package unnamed;

public final class MessageBuilder5 extends MessageBuilderBase {
    public MessageBuilder5(GeneratedMessageBase generatedMessageBase) {
        super(generatedMessageBase);
    }
}
