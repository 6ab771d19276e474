package unnamed;

/**
 * List of catch handlers for a block, including an optional "catch all"
 * handler at the end.
 */
public final class ExceptionTable
        extends ArrayBase implements Comparable<ExceptionTable> {
    /** {@code non-null;} immutable empty instance */
    public static final ExceptionTable EMPTY = new ExceptionTable(0);

    /**
     * Constructs an instance.
     *
     * @param size {@code >= 0;} the size of the table
     */
    public ExceptionTable(int size) {
        super(size);
    }

    @Override
    public final String describe() {
        // No indent and no prefix.
        return format("", "");
    }

    @Override
    public final int compareTo(ExceptionTable catches) {
        // Ordering is exactly that of compareWith.
        return compareWith(catches);
    }

    /**
     * Gets a human-readable list of catch clauses, one per line.
     * {@code indent} is attached to the beginning of each following line.
     *
     * @param indent indent to prepend lines with
     * @param prefix text placed after the indent on the first line (before "catch")
     * @return {@code non-null;} human-readable representation
     */
    public final String format(String indent, String prefix) {
        // An empty table yields only indent, prefix and "catch ". Two entries print as "catch T ->
        // a,\n  <any> -> b".
        int sz = items.length;
        StringBuilder sb = new StringBuilder(100);

        sb.append(indent);
        sb.append(prefix);
        sb.append("catch ");

        for (int i = 0; i < sz; i++) {
            HandlerKey one = (HandlerKey) elementAt(i);

            if (i != 0) {
                sb.append(",\n");
                sb.append(indent);
                sb.append("  ");
            }

            // Only the final entry can print as <any>, and only when its handler is CATCH_ALL.
            if (i != sz - 1
                    || !((items.length != 0)
                    && ((HandlerKey) elementAt(items.length - 1)).handler.equals(Handler2.CATCH_ALL))) {
                /*
                 * Prepend the type if this is not the last entry
                 * or if we know for sure that this is not a "catch all"
                 * entry. Note: The "catch all" entry will be last
                 * if it is present at all.
                 */
                sb.append(one.handler.type.toHuman());
            } else {
                /*
                 * This is the last entry, and it is a "catch all" entry.
                 */
                sb.append("<any>");
            }

            sb.append(" -> ");
            int target = one.priority;
            // targets that fit in 16 bits use the short form
            sb.append(target == (char) target ? HexText.shortHex(target) : HexText.intHex(target));
        }

        return sb.toString();
    }

    /**
     * Compares entry by entry, then by size.
     *
     * @param other {@code non-null;} array to compare to.
     * @return standard result of {@code compareTo()}
     */
    public final int compareWith(ExceptionTable other) {
        // Same instance: equal without comparing entries.
        if (this == other) {
            return 0;
        }

        int sz = items.length;
        int otherSz = other.items.length;
        int firstDiff = Math.min(sz, otherSz);

        // The first differing entry decides. Size only matters when one table is a prefix of the
        // other; for example [a,b] vs [a,b,c] gives -1.
        for (int i = 0; i < firstDiff; i++) {
            int cmp =
                    ((HandlerKey) elementAt(i)).compareKeys((HandlerKey) other.elementAt(i));
            if (cmp != 0) {
                return cmp;
            }
        }

        if (sz < otherSz) {
            return -1;
        } else if (sz > otherSz) {
            return 1;
        } else {
            return 0;
        }
    }
}
