/*
 * Throws IllegalArgumentException for a rejected argument: fail joins the message and the
 * offending value (message first), report uses the message alone.
 */
package unnamed;

public final class ArgumentErrors {

    private ArgumentErrors() {
    }

    public static void fail(String value, String message) {
        throw new IllegalArgumentException(message + value);
    }

    public static void report(String message) {
        throw new IllegalArgumentException(message);
    }
}
