/*
 * MessageWrapper subclass that adds nothing and only passes the generated message to the
 * superclass constructor.
 */
package unnamed;

public final class WrappedModel extends MessageWrapper {
    public WrappedModel(GeneratedMessageBase generatedMessage) {
        super(generatedMessage);
    }
}
