package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

/**
 * Static helpers for text fields and text building: the trimmed text of an edit field, strings
 * joined from parts, a node's screen bounds, spoken feedback on a view, failure logging, and the
 * small int codes used for anchor types, directions and braille dot counts (a code is its ordinal
 * plus one, 0 meaning none).
 */
public final class TextFieldHelper {
    /** Anchor type names by ordinal; type code n names NAMES[n - 1]. */
    private static final String[] ANCHOR_TYPE_NAMES = {
            "NONE", "LEFT", "TOP", "RIGHT", "BOTTOM", "BASELINE", "CENTER", "CENTER_X", "CENTER_Y"};

    private TextFieldHelper() {
    }

    // The field's text without surrounding blanks; "" when the field holds none.
    public static String getText(EditText editText) {
        CharSequence text = editText.getText();
        return text == null ? "" : text.toString().trim();
    }

    public static String textOf(EditText editText) {
        return getText(editText);
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String concat3(String first, String second, String third) {
        return first + second + third;
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }

    public static String buildPrompt(String first, String second, String third) {
        return first + second + third;
    }

    // Appends the parts to the builder and returns the whole text.
    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String join(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String appendAll(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String appendAll(StringBuilder builder, String first, String second, String third) {
        return builder.append(first).append(second).append(third).toString();
    }

    public static String appendToString(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String buildString(StringBuilder builder, String first, String second, String third) {
        return builder.append(first).append(second).append(third).toString();
    }

    public static String joinAll(StringBuilder builder, String first, String second, String third) {
        return builder.append(first).append(second).append(third).toString();
    }

    // Appends the string resource, then the separator.
    public static void appendString(Context context, int resId, StringBuilder builder, String separator) {
        builder.append(context.getString(resId)).append(separator);
    }

    // A builder that already holds the given parts; callers append the rest.
    public static StringBuilder builderOf(String first) {
        return new StringBuilder().append(first);
    }

    public static StringBuilder newBuilder(String first) {
        return new StringBuilder().append(first);
    }

    public static StringBuilder builder(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

    // One step of a 31-based hash: (hash + value) * multiplier.
    public static int combineHash(int value, int hash, int multiplier) {
        return (hash + value) * multiplier;
    }

    // The node's bounds on screen.
    public static Rect getBounds(AccessibilityNodeInfo node) {
        Rect bounds = new Rect();
        node.getBoundsInScreen(bounds);
        return bounds;
    }

    public static Rect getScreenBounds(AccessibilityNodeInfo node) {
        return getBounds(node);
    }

    public static Rect boundsOf(AccessibilityNodeInfo node) {
        return getBounds(node);
    }

    public static Rect d(AccessibilityNodeInfo node) {
        return getBounds(node);
    }

    // Speaks the string resource through the view's accessibility announcement.
    public static void showFeedback(Context context, int resId, View view) {
        view.announceForAccessibility(context.getString(resId));
    }

    public static void showMessage(Context context, int resId, View view) {
        showFeedback(context, resId, view);
    }

    public static void announce(Context context, int resId, View view) {
        showFeedback(context, resId, view);
    }

    // Logs a caught failure under tag, the message after the prefix.
    public static void logFailure(RuntimeException error, String prefix, String tag) {
        Log.e(tag, prefix + error.getMessage(), error);
    }

    public static void logError(RuntimeException error, String prefix, String tag) {
        Log.e(tag, prefix + error.getMessage(), error);
    }

    public static void logWarning(RuntimeException error, String prefix, String tag) {
        Log.w(tag, prefix + error.getMessage(), error);
    }

    // The ordinal of a type code (code minus one).
    public static int ordinal(int code) {
        checkCode(code);
        return code - 1;
    }

    public static int getDirection(int code) {
        return ordinal(code);
    }

    // The anchor type name of a type code.
    public static String name(int code) {
        checkCode(code);
        return code <= ANCHOR_TYPE_NAMES.length ? ANCHOR_TYPE_NAMES[code - 1] : Integer.toString(code);
    }

    // The codes of an int-coded type with count values: 1 to count.
    public static int[] enumOrdinals(int count) {
        int[] codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = i + 1;
        }
        return codes;
    }

    // A result code must be set; 0 stands for none.
    public static void recordResult(int code) {
        checkCode(code);
    }

    // Dots per cell: braille type 2 is eight-dot, any other six-dot.
    public static int dotCount(int brailleType) {
        return brailleType == 2 ? 8 : 6;
    }

    public static int dotCountOf(int brailleType) {
        return dotCount(brailleType);
    }

    public static int toDotCount(int brailleType) {
        return dotCount(brailleType);
    }

    private static void checkCode(int code) {
        if (code == 0) {
            throw new NullPointerException("type code is not set");
        }
    }
}
