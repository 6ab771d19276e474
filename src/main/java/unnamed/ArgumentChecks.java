/*
 * Argument checks that fail with IllegalArgumentException and the given message.
 */
package unnamed;

public abstract class ArgumentChecks {
    public static void check(String message, boolean condition) {
        if (!condition) throw new IllegalArgumentException(message);
    }
}
