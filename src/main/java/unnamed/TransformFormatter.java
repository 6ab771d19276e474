/*
 * Builds a query fragment from an element list, with a shared pattern for leading words.
 */
package unnamed;

import java.util.regex.Pattern;

public abstract class TransformFormatter {
    /**
     * Group 1 captures the leading run of word characters; .* matches whatever follows.
     */
    public static final Pattern WORD_PATTERN = Pattern.compile("(\\w+).*");

    /** Returns "transform=" followed by the elements joined with '+', or null when there are none. */
    public static String format(ElementList elements) {
        if (elements.isEmpty()) {
            return null;
        }
        ElementIterator iterator = elements.listIterator(0);
        StringBuilder sb = new StringBuilder();
        // Example: elements a and b give "transform=a+b".
        TextJoin.appendJoined(sb, iterator, "+");
        return "transform=" + sb.toString();
    }
}
