/*
 * A range of code addresses and the catch clauses that cover it.
 */
package unnamed;

public final class CatchRange {
    public final int start;
    public final int end;
    public final CatchHandlerList handlers;

    public CatchRange(int start, int end, CatchHandlerList handlers) {
        this.start = start;
        this.end = end;
        this.handlers = handlers;
    }
}
