/*
 * Small StringBuilder shorthands: start a builder from two parts, or append two or three parts to
 * a given builder and return the text.
 */
package unnamed;

public final class StringBuilderUtils {

    private StringBuilderUtils() {
    }

    public static StringBuilder builderOf(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static String appendPair(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String appendTriple(StringBuilder builder, String first, String second, String third) {
        return builder.append(first).append(second).append(third).toString();
    }
}
