package unnamed;

import android.util.Log;

/**
 * Log helper of the focus, braille and feedback code: a tag plus a message or a format string
 * with its arguments, written to logcat at the given level.
 */
public final class Logger4 {
    public static void log(String tag, int level, Throwable throwable, String format, Object... args) {
        String message = args.length == 0 ? format : String.format(format, args);
        if (throwable != null) {
            message = message + "\n" + Log.getStackTraceString(throwable);
        }
        Log.println(level, tag, message);
    }

    public static void logMessage(String tag, String message) {
        log(tag, Log.ERROR, null, message);
    }

    public static void e(String tag, String format, Object... args) {
        log(tag, Log.ERROR, null, format, args);
    }

    public static void error(String tag, String message) {
        log(tag, Log.ERROR, null, message);
    }

    public static void warn(String tag, String message) {
        log(tag, Log.WARN, null, message);
    }

    public static void debug(String tag, String format, Object... args) {
        log(tag, Log.DEBUG, null, format, args);
    }
}
