/*
 * Small helpers of the focus tools.
 */
package unnamed;

public abstract class FocusUtils {
    /** The text as a String, or null for no text. */
    public static String asString(CharSequence text) {
        return text == null ? null : text.toString();
    }
}
