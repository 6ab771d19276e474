/*
 * The source line an instruction comes from; -1 when unknown.
 */
package unnamed;

public final class SourcePosition {
    public static final SourcePosition NONE = new SourcePosition(-1);
    public final int line;

    public SourcePosition(int line) {
        this.line = line;
    }
}
