/*
 * The screen changed while a focus scan was reading it, so the scan is not valid.
 */
package unnamed;

public final class ScreenChangedException extends RuntimeException {
    public ScreenChangedException(String message) {
        super(message);
    }
}
