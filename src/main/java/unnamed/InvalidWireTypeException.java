/*
 * Protocol message exception that always carries a fixed invalid-wire-type message.
 */
package unnamed;

public final class InvalidWireTypeException extends ProtocolMessageException {
  public InvalidWireTypeException() {
    super("Protocol message tag had invalid wire type.");
  }
}
