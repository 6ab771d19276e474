package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Static helpers: a node's bounds on screen, texts built from a builder and string resources, the
 * "Name[" start of a value class's text form, failure logging, and the small int codes of
 * int-coded types (a code is its ordinal plus one, 0 meaning none).
 */
public final class NodeBounds {
    private NodeBounds() {
    }

    // The node's bounds on screen.
    public static Rect getBounds(AccessibilityNodeInfo node) {
        Rect bounds = new Rect();
        node.getBoundsInScreen(bounds);
        return bounds;
    }

    public static Rect getBoundsInScreen(AccessibilityNodeInfo node) {
        return getBounds(node);
    }

    public static Rect screenBounds(AccessibilityNodeInfo node) {
        return getBounds(node);
    }

    // A builder that already holds the text; callers append the rest.
    public static StringBuilder builderOf(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder j(String text) {
        return builderOf(text);
    }

    public static String concat(String first, Object value, String last) {
        return first + value + last;
    }

    // Appends the string resource and returns the whole text.
    public static String appendAndBuild(Context context, int resId, StringBuilder builder) {
        return builder.append(context.getString(resId)).toString();
    }

    // Appends the string resource, then the separator.
    public static void appendWithSeparator(Context context, int resId, StringBuilder builder, String separator) {
        builder.append(context.getString(resId)).append(separator);
    }

    public static void appendResourceText(Context context, int resId, StringBuilder builder, String separator) {
        appendWithSeparator(context, resId, builder, separator);
    }

    // Appends the parts and returns the whole text.
    public static String appendAll(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String appendToString(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String appendPath(StringBuilder builder, String separator, String name) {
        return builder.append(separator).append(name).toString();
    }

    // Appends the class's simple name and the opening text, as in "Name[".
    public static void appendClassName(Class<?> type, StringBuilder builder, String open) {
        builder.append(type.getSimpleName()).append(open);
    }

    // Logs a caught failure under tag, the message after the prefix.
    public static void logError(RuntimeException error, String prefix, String tag) {
        Log.e(tag, prefix + error.getMessage(), error);
    }

    // The codes of an int-coded type with count values: 1 to count.
    public static int[] ordinals(int count) {
        int[] codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = i + 1;
        }
        return codes;
    }

    // The ordinal of a code (code minus one); 0 stands for none and is rejected.
    public static int ordinalOf(int code) {
        if (code == 0) {
            throw new NullPointerException("type code is not set");
        }
        return code - 1;
    }

    // The text form of a code; 0 stands for none and is rejected.
    public static String describe(int code) {
        return Integer.toString(ordinalOf(code) + 1);
    }
}
