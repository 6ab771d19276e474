/*
 * Thrown when a file picked for restoring a settings backup is a settings layout, which belongs to
 * the profile import instead.
 */
package unnamed;

public final class UnsupportedImportException extends RuntimeException {
    public UnsupportedImportException(String message) {
        super(message);
    }
}
