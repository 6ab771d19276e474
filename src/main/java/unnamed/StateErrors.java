/*
 * Error helpers for state that cannot go on: fail throws IllegalStateException, report only logs
 * and lets the caller return; reportNull throws NullPointerException for a value that must be set.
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

    public static void reportNull(String message) {
        throw new NullPointerException(message);
    }
}
