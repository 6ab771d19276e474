/*
 * Renders a path as dot-separated parts, wrapping a part in backticks when it is a reserved word
 * or not a plain identifier. formatPath joins the results of quoteIdentifier in order, with no
 * leading or trailing dot.
 */
package unnamed;

import java.util.List;

public abstract class NameFormatter {

    public static String quoteIdentifier(PathPart part) {
        part.getClass();
        String value = part.value();
        value.getClass();
        // A part stays bare only if it is not a keyword, every char is a letter, digit or
        // underscore, and the first code point can start a Java identifier; e.g. "name" stays,
        // "1st" and "a-b" are quoted, and an empty part becomes two backticks.
        if (!ReservedWords.KEYWORDS.contains(value)) {
            int i = 0;

            while (true) {
                if (i >= value.length()) {
                    if (value.length() != 0 && Character.isJavaIdentifierStart(value.codePointAt(0))) {
                        return value;
                    }
                    break;
                }

                char charAt = value.charAt(i);
                if (!Character.isLetterOrDigit(charAt) && charAt != '_') {
                    break;
                }

                ++i;
            }
        }

        return "`".concat(value).concat("`");
    }

    public static final String formatPath(PathSegments segments) {
        segments.getClass();
        List parts = PathSegments.getParts(segments);
        StringBuilder builder = new StringBuilder();

        for (PathPart part : (List<PathPart>) parts) {
            if (builder.length() > 0) {
                builder.append(".");
            }
            builder.append(quoteIdentifier(part));
        }

        return builder.toString();
    }
}
