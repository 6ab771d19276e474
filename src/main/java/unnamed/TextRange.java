/*
 * A span of text in an edit field, from start up to end, that a braille command replaces (or, in
 * TextNavigator, the piece of the viewport's text to speak).
 */
package unnamed;

public final class TextRange {
    public final int start;
    public final int end;

    public TextRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
