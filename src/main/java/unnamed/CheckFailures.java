/*
 * Throws for a failed Checks guard: an illegal argument or a missing value, with the message.
 */
package unnamed;

public abstract class CheckFailures {
    public static void failArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void failNull(String message) {
        throw new NullPointerException(message);
    }
}
