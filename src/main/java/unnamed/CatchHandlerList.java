/*
 * The catch clauses that cover a range of code, in the order they are tried.
 */
package unnamed;

public final class CatchHandlerList extends FixedList {
    public static final CatchHandlerList EMPTY = new CatchHandlerList(0);

    public CatchHandlerList(int size) {
        super(size);
    }
}
