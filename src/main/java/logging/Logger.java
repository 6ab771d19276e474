package logging;

import android.util.Log;

/**
 * Debug logging of the gesture matchers.
 */
public final class Logger {
    private Logger() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
