/*
 * Error helpers for state that cannot go on: fail throws IllegalStateException, report only logs
 * and lets the caller return.
 */
package unnamed;

import android.util.Log;

public abstract class StateErrors {
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    public static void report(String message) {
        Log.e("AccessiMind", message);
    }
}
