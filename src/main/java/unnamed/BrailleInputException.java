/*
 * The reader refused or failed a change of its touch exploration or proximity state that braille
 * input asked for.
 */
package unnamed;

public final class BrailleInputException extends RuntimeException {
    public BrailleInputException(String message) {
        super(message);
    }

    public BrailleInputException(String message, Throwable cause) {
        super(message, cause);
    }
}
