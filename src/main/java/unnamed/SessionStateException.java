/*
 * Braille input asked of the reader while its session cannot give it: the session is closed or
 * inactive, the service is disconnected, the input is held by another operation, or the call is
 * off the main thread.
 */
package unnamed;

public final class SessionStateException extends IllegalStateException {
    public SessionStateException(String message) {
        super(message);
    }
}
