/*
 * Abstract unchecked exception with no added members, so only its subclasses can be thrown.
 */
package unnamed;

public abstract class InternalRuntimeException extends RuntimeException {
}
