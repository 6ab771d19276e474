/*
 * Guard helpers that return at once when a condition holds and otherwise hand off to CheckFailures
 * or IndexFailures. checkArgument takes the message first, while checkNotNull takes the value
 * first. fail stops at once: the state can't go on.
 */
package unnamed;

public abstract class Checks {
    public static void checkArgument(String message, boolean result) {
        if (result) {
            return;
        }
        CheckFailures.failArgument(message);
    }

    public static void checkNotNegative(int index) {
        if (index >= 0) {
            return;
        }
        IndexFailures.failNegative();
    }

    public static void checkNotNull(Object any, String message) {
        if (any != null) {
            return;
        }
        CheckFailures.failNull(message);
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
