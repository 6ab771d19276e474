package unnamed;

/**
 * Argument and state checks. The fail kinds always throw, so callers test the condition before
 * calling them; the check kinds throw only when the value breaks the rule.
 */
public final class Preconditions2 {
    private Preconditions2() {
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    public static void rejectArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    // A required value is null.
    public static void missingValue(String message) {
        throw new NullPointerException(message);
    }

    public static void report(String message) {
        throw new NullPointerException(message);
    }

    public static String checkNotEmpty(String value, String message) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }

    public static int checkNonNegative(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
        return value;
    }
}
