/*
 * A reader API call of a plug-in that breaks one of its rules; the message is the error code the
 * script gets back (for example "arguments" or "read_permission").
 */
package unnamed;

public final class RequirementException extends Exception {
    public RequirementException() {
        super("arguments");
    }

    public RequirementException(String error) {
        super(error);
    }
}
