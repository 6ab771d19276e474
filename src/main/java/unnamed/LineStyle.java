/*
 * Immutable formatting settings: the newline string, the indent string and a spacing flag. The
 * constructor accepts only newlines made of \r and \n and indents made of spaces and tabs, and
 * reports any other text through checkArgument.
 */
package unnamed;

public final class LineStyle {
    /**
     * DEFAULT is the compact form, with no newline, no indent and no spacing.
     */
    public static final LineStyle DEFAULT = new LineStyle("", "", false);
    public final String newline;
    public final String indent;
    public final boolean spaced;

    static {
        new LineStyle("\n", "  ", true);
    }

    public LineStyle(String newline, String indent, boolean spaced) {
        // Both patterns use *, so an empty string is accepted for either one.
        if (!newline.matches("[\r\n]*")) {
            Preconditions3.checkArgument("Only combinations of \\n and \\r are allowed in newline.");
            throw null;
        }
        if (!indent.matches("[ \t]*")) {
            Preconditions3.checkArgument("Only combinations of spaces and tabs are allowed in indent.");
            throw null;
        }
        this.newline = newline;
        this.indent = indent;
        this.spaced = spaced;
    }
}
