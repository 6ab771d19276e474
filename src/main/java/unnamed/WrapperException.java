/*
 * InvalidStateException subtype with no state of its own; each constructor passes its message,
 * cause or both straight to the superclass.
 */
package unnamed;

public final class WrapperException extends InvalidStateException {

  public WrapperException(String message) {
    super(message);
  }

  public WrapperException(String message, Throwable cause) {
    super(message, cause);
  }

  public WrapperException(Throwable cause) {
    super(cause);
  }
}
