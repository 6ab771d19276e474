package unnamed;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Static string and path helpers: joins of a few parts, cuts at both ends, two-entry puts for
 * phrase tables, and the checks on files and folders (exists, holds files, is a zip).
 */
public final class StringUtils3 {
    private StringUtils3() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String join(String first, String second) {
        return first + second;
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }

    public static String joinStrings(String first, String second) {
        return first + second;
    }

    public static String prefixed(String prefix, String text) {
        return prefix + text;
    }

    // prefix, number, suffix; e.g. ("role.", 2, ".") gives "role.2.".
    public static String formatIndexed(int index, String prefix, String suffix) {
        return prefix + index + suffix;
    }

    // The file name inside the folder.
    public static String joinPath(String dir, String name) {
        return new File(dir, name).getPath();
    }

    // A builder holding the five parts; callers append the rest.
    public static StringBuilder builder(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth);
    }

    // Appends the value and the closing text and returns the whole text.
    public static String appendValueAndClose(StringBuilder builder, int value, String end) {
        return builder.append(value).append(end).toString();
    }

    public static String appendAndClose(StringBuilder builder, String value, char end) {
        return builder.append(value).append(end).toString();
    }

    public static String appendAndFinish(StringBuilder builder, String value, char end) {
        return builder.append(value).append(end).toString();
    }

    public static String finishWith(StringBuilder builder, String value, char end) {
        return builder.append(value).append(end).toString();
    }

    // Adds the builder's text followed by text to the list.
    public static void addWithSuffix(StringBuilder builder, String text, List<String> list) {
        list.add(builder.append(text).toString());
    }

    // Puts two phrase-to-key entries, the first pair before the second.
    public static void putPair(String phrase, HashMap<String, String> map, String key, String phrase2, String key2) {
        map.put(phrase, key);
        map.put(phrase2, key2);
    }

    // The text without end characters at its end and start characters at its start.
    public static String dropLast(int end, int start, String text) {
        return text.substring(start, text.length() - end);
    }

    public static String dropEnd(int end, int start, String text) {
        return dropLast(end, start, text);
    }

    public static String dropEnds(int end, int start, String text) {
        return dropLast(end, start, text);
    }

    // True when the path names an existing file or folder.
    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isPresent(String path) {
        return fileExists(path);
    }

    public static boolean isValidPath(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    // True when the folder holds at least one entry.
    public static boolean hasFiles(String dir) {
        if (dir == null) return false;
        String[] names = new File(dir).list();
        return names != null && names.length > 0;
    }

    public static boolean isNotEmpty(String dir) {
        return hasFiles(dir);
    }

    public static boolean isZipFile(String path) {
        return path.toLowerCase(Locale.ROOT).endsWith(".zip");
    }

    // The failure to throw when an iterator that must be empty has an element.
    public static RuntimeException notEmpty(Iterator<?> iterator) {
        return new IllegalStateException("Unexpected element: " + iterator.next());
    }
}
