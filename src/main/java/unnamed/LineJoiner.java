/*
 * Joins the string forms of a list's elements with a newline between each pair and none at the
 * end. An empty list yields an empty string.
 */
package unnamed;

import java.io.IOException;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.Objects;

public abstract class LineJoiner {
    public static String joinLines(AbstractList lines) {
        Iterator iterator  = lines.iterator();
        java.lang.StringBuilder builder = new java.lang.StringBuilder();
        try {
            if (iterator.hasNext()) {
                Object first = iterator.next();
                // A null element raises NullPointerException rather than appending the text
                // "null".
                Objects.requireNonNull(first);
                ((Appendable) builder).append(first instanceof CharSequence ? (CharSequence)first : first.toString());

                while (iterator.hasNext()) {
                    ((Appendable)builder).append((CharSequence)"\n");
                    Object next = iterator.next();
                    Objects.requireNonNull(next);
                    ((Appendable)builder).append(next instanceof CharSequence ? (CharSequence)next : next.toString());
                }
            }
        }

        catch(IOException e) {
            // An IOException from appending is logged and turns the whole result into null.
            Logger5.logError(String.valueOf(e.getMessage()), e);
            return null;
        }

        return builder.toString();
    }
}
