/*
 * Wraps a generated message by handing it unchanged to MessageWrapper.
 */
package unnamed;

public final class ActionWrapper extends MessageWrapper {
    public ActionWrapper(GeneratedMessageBase message) {
        super(message);
    }
}
