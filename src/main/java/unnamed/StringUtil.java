/*
 * Small string helpers: a builder started from two parts, a two-part concatenation and a
 * character replacement.
 */
package unnamed;

public abstract class StringUtil {
    public static StringBuilder builderOf(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String replace(String value, char oldChar, char newChar) {
        return value.replace(oldChar, newChar);
    }
}
