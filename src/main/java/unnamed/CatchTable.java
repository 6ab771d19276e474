/*
 * The catch ranges of a finished method.
 */
package unnamed;

public final class CatchTable extends FixedList {
    public static final CatchTable EMPTY = new CatchTable(0);

    public CatchTable(int size) {
        super(size);
    }
}
