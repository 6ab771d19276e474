package unnamed;

/**
 * String helpers with Kotlin's string semantics (prefix test, region match and replace-all with
 * an ignore-case switch), used by the language, URL and HTTP status parsers and the AI panel.
 */
public final class TextReplacer {
    private TextReplacer() {
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    /** Whether other occurs in text at offset. */
    public static boolean regionMatches(String text, String other, int offset, boolean ignoreCase) {
        return text.regionMatches(ignoreCase, offset, other, 0, other.length());
    }

    /** Replaces every occurrence of target. */
    public static String replace(String text, String target, String replacement) {
        return text.replace(target, replacement);
    }

    public static String replace(String text, char oldChar, char newChar) {
        return text.replace(oldChar, newChar);
    }

    /** Same as {@link #replace(String, String, String)}. */
    public static String h(String text, String target, String replacement) {
        return text.replace(target, replacement);
    }
}
