package unnamed;

import android.util.Log;

/**
 * Static log and failure helpers. The fail kinds throw (callers check the condition first); every
 * other kind writes the message to the log and returns, and the caller then gives up its step.
 */
public final class Logger5 {
    private static final String TAG = "AccessiMind";

    private Logger5() {
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    public static void failState(String message) {
        throw new IllegalStateException(message);
    }

    public static void failArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable cause) {
        Log.e(TAG, message, cause);
    }

    public static void logError(String message, Throwable cause) {
        Log.e(TAG, message, cause);
    }

    public static void report(String message) {
        Log.e(TAG, message);
    }

    public static void log(String message) {
        Log.e(TAG, message);
    }

    public static void severe(String message) {
        Log.e(TAG, message);
    }

    public static void s(String message) {
        Log.e(TAG, message);
    }

    // Logs a failure that has no message of its own.
    public static void reportException(Throwable cause) {
        Log.e(TAG, String.valueOf(cause.getMessage()), cause);
    }

    public static void propagate(Throwable cause) {
        reportException(cause);
    }

    public static void q(Throwable cause) {
        reportException(cause);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void warning(String message) {
        Log.w(TAG, message);
    }

    public static void logWarning(String message) {
        Log.w(TAG, message);
    }

    // Logs the reason tag of a rejected value, e.g. logInvalid("event_type").
    public static void logInvalid(String reason) {
        Log.w(TAG, "Invalid " + reason);
    }

    // Logs a value after the message prefix, e.g. i(x, "duplicate element: ").
    public static void i(Object value, String prefix) {
        Log.w(TAG, prefix + value);
    }

    public static void logMissing(Object value, String prefix) {
        Log.w(TAG, prefix + value);
    }

    // Logs a case that has no handling, e.g. an unknown type name.
    public static void unexpected(String name) {
        Log.e(TAG, "Unexpected " + name);
    }
}
