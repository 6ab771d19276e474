package unnamed;

import android.util.Log;

import com.ixlezo.accessimind.translation.ContextMenuLocalizer;

import java.util.Locale;

/**
 * Log helper. Its static members write to the log (error, warn, debug and the log kinds) or throw
 * (fail); an instance takes localized entries (put) and hands them to the cross-locale lookup.
 */
public final class AppLog implements ResourceProvider {
    private static final String TAG = "AccessiMind";

    public final int kind;

    public AppLog() {
        this(0);
    }

    public AppLog(int kind) {
        this.kind = kind;
    }

    // As a ResourceProvider it maps an id to itself (the default sound resolver).
    @Override
    public int getResource(int resourceId) {
        return resourceId;
    }

    // Registers text as a localized form of the string resource id.
    public void put(int resId, String text) {
        ContextMenuLocalizer.registerCrossLocaleEntry(resId, text);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable cause) {
        Log.e(TAG, message, cause);
    }

    public static void error(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void warn(String message, Throwable cause) {
        Log.w(TAG, message, cause);
    }

    public static void warn(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public static void debug(String tag, String format, Object... args) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, format(format, args));
        }
    }

    public static void debugFormat(String tag, String format, Object[] args) {
        debug(tag, format, args);
    }

    public static void report(String message) {
        Log.e(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logException(String message, Throwable cause) {
        Log.e(TAG, message, cause);
    }

    public static void logWarning(String message) {
        Log.w(TAG, message);
    }

    public static void logWarning(String message, Throwable cause) {
        Log.w(TAG, message, cause);
    }

    // A kind with no handling was asked for.
    public static void logUnsupported() {
        Log.w(TAG, "Unsupported kind");
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(Locale.ROOT, format, args);
    }
}
