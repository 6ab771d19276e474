package unnamed;

import android.util.Log;

/**
 * Static helpers that report errors for the app. The report and log kinds write to the log and
 * return; the fail, state and argument kinds throw.
 */
public interface ErrorReporter {
    String TAG = "AccessiMind";

    static void report(String message) {
        Log.e(TAG, message);
    }

    static void report(String message, Throwable cause) {
        Log.e(TAG, message, cause);
    }

    static void report(Throwable cause) {
        Log.e(TAG, String.valueOf(cause.getMessage()), cause);
    }

    // A handler of a type this build does not hold was met; it is skipped.
    static void report() {
        Log.w(TAG, "Unsupported handler skipped");
    }

    static void reportInvalid(String message) {
        Log.w(TAG, message);
    }

    static void reportUnsaved(String message) {
        Log.e(TAG, message);
    }

    static void reportBoundary(String message) {
        Log.e(TAG, message);
    }

    static void reportFailure(String message, Throwable cause) {
        Log.e(TAG, message, cause);
    }

    static void logError(String message, Throwable cause) {
        Log.e(TAG, message, cause);
    }

    static void logWarning(String message) {
        Log.w(TAG, message);
    }

    static void warn(String message, Throwable cause) {
        Log.w(TAG, message, cause);
    }

    static void fail(String message) {
        throw new IllegalStateException(message);
    }

    static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    static void invalidState(String message) {
        throw new IllegalStateException(message);
    }

    static void stateError(String message) {
        throw new IllegalStateException(message);
    }

    static void invalidArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    // Notes that a node has no parent, e.g. logNoParent("root").
    static void logNoParent(String name) {
        Log.d(TAG, "No parent for " + name);
    }
}
