package unnamed;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Static string helpers: joins of a few parts, list lines built from parts, prefix and suffix
 * tests, and the checks on stored paths (an existing file, a script path, an archive, a sound).
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String concat(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    public static String concat2(String first, String second) {
        return first + second;
    }

    public static String concat3(String first, String second, String third) {
        return first + second + third;
    }

    public static String k(String first, String second, String third) {
        return first + second + third;
    }

    public static String prefixed(String prefix, String text) {
        return prefix + text;
    }

    // first, separator, second.
    public static String joinWith(String first, String separator, String second) {
        return first + separator + second;
    }

    // prefix, first number, separator, second number; e.g. ("Page ", " / ", 2, 5) gives "Page 2 / 5".
    public static String join(String prefix, String separator, int first, int second) {
        return prefix + first + separator + second;
    }

    // Adds prefix + text to the list.
    public static void addConcat(String prefix, String text, List<String> list) {
        list.add(prefix + text);
    }

    // Adds the builder's text followed by text to the list.
    public static void addLine(StringBuilder builder, String text, List<String> list) {
        list.add(builder.append(text).toString());
    }

    public static void appendEntry(StringBuilder builder, String text, List<String> list) {
        list.add(builder.append(text).toString());
    }

    public static void appendAndAdd(StringBuilder builder, String text, List<String> list) {
        list.add(builder.append(text).toString());
    }

    // The text without end characters at its end and start characters at its start.
    public static String dropLast(int end, int start, String text) {
        return text.substring(start, text.length() - end);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean endsWith(String text, String suffix) {
        return text.endsWith(suffix);
    }

    // The text without leading and trailing whitespace.
    public static CharSequence trim(String text) {
        return text.trim();
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    // True when the path names an existing file or directory.
    public static boolean isValidPath(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    // A stored script is an absolute path; flags such as "true" are not.
    public static boolean isScriptPath(String path) {
        return path.startsWith("/");
    }

    public static boolean isArchive(String path) {
        return path.toLowerCase(Locale.ROOT).endsWith(".zip");
    }

    // A custom sound is named by a non-empty path.
    public static boolean isPlayablePath(String path) {
        return !path.trim().isEmpty();
    }

    // The failure to throw when an iterator that must be empty has an element.
    public static RuntimeException unexpectedElement(Iterator<?> iterator) {
        return new IllegalStateException("Unexpected element: " + iterator.next());
    }
}
