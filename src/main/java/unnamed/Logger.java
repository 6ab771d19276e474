package unnamed;

import android.util.Log;

/**
 * Static log helpers: warnings and reports from the IME bridge stubs, the translation capture and
 * the legacy speech codec go to the log; fail throws for a broken invariant.
 */
public final class Logger {
    private static final String TAG = "AccessiMind";

    /** The tag of a logger that a class keeps of its own, as RemoteModelUtils does. */
    public String tag;

    private Logger() {
    }

    public Logger(String tag) {
        this.tag = tag;
    }

    public static void log(String message) {
        Log.w(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void report(String message) {
        Log.i(TAG, message);
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
