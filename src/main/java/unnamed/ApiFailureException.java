/*
 * A reader API call that the reader refused while carrying it out; the message is the error code
 * the script gets back.
 */
package unnamed;

public final class ApiFailureException extends RuntimeException {
    public ApiFailureException(String error) {
        super(error);
    }
}
