/*
 * Splits a CharSequence lazily at positions reported by delimiter.indexOf, producing one piece per
 * next call. state drives it: 2 means the next piece is not computed yet, 1 means nextPart holds
 * it, 3 means the input is exhausted, and 4 marks a computation in progress, so hasNext throws if
 * reentered then. limit caps the number of pieces, and the last allowed piece takes the rest of
 * the input.
 */
package unnamed;

import java.util.Iterator;

public final class SplitIterator implements Iterator<String> {
    public final CharSequence input;
    public final Delimiter delimiter;
    public int offset;
    public String nextPart;
    public int state;
    public int limit;

    public SplitIterator(CharSequence input, Delimiter delimiter) {
        this.delimiter = delimiter;
        this.state = 2;
        this.offset = 0;
        this.limit = Integer.MAX_VALUE;
        this.input = input;
    }

    @Override
    public boolean hasNext() {
        if (state == 4) {
            throw new IllegalStateException();
        } else {
            switch (state) {
                case 0:
                    throw null;
                case 1:
                    return true;
                case 2:
                    return computeNext();
                default:
                    return false;
            }
        }
    }

    /**
     * Resetting state to 2 makes the following hasNext compute a new piece; the returned piece is
     * cleared from nextPart.
     */
    @Override
    public String next() {
        if (hasNext()) {
            state = 2;
            String result = nextPart;
            nextPart = null;
            return result;
        } else {
            AppLog.fail();
        }
        return null;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Each match is taken as one character wide, since the next search starts at end + 1. For
     * "a,b" split at ',': "a" is returned with offset 2, then "b" with offset -1, then state
     * becomes 3. A trailing delimiter, as in "a,", yields a final empty piece.
     */
    private boolean computeNext() {
        state = 4;
        int lastOffset = offset;
        String part = null;
        while (true) {
            int start = offset;
            if (start == -1) {
                state = 3;
                break;
            }
            int end = delimiter.indexOf(input, start);
            int next;
            if (end == -1) {
                end = input.length();
                offset = -1;
                next = -1;
            } else {
                next = end + 1;
                offset = next;
            }
            // An empty match at the part's start is skipped
            if (next == lastOffset) {
                next++;
                offset = next;
                if (next > input.length()) {
                    offset = -1;
                }
                continue;
            }
            // Reads the part's edge characters; nothing is trimmed
            if (lastOffset < end) {
                input.charAt(lastOffset);
            }
            if (lastOffset < end) {
                input.charAt(end - 1);
            }
            // When only one piece is left, it runs to the end of the input regardless of further
            // delimiters.
            int remaining = limit;
            if (remaining == 1) {
                end = input.length();
                offset = -1;
                if (end > lastOffset) {
                    input.charAt(end - 1);
                }
            } else {
                limit = remaining - 1;
            }
            part = input.subSequence(lastOffset, end).toString();
            break;
        }
        nextPart = part;
        if (state != 3) {
            state = 1;
            return true;
        } else {
            return false;
        }
    }
}
