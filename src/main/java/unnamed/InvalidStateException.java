/*
 * Unchecked failure of parsing or building a value that is not in a valid state; subclasses only
 * add constructors.
 */
package unnamed;

public class InvalidStateException extends RuntimeException {
    public InvalidStateException() {
        super();
    }

    public InvalidStateException(String message) {
        super(message);
    }

    public InvalidStateException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidStateException(Throwable cause) {
        super(cause);
    }
}
