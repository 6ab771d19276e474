/*
 * The local variable table of a finished method, sorted by address.
 */
package unnamed;

public final class LocalTable extends FixedList {
    /** How much local variable information a finished method keeps. */
    public static final int NONE = 1;

    public LocalTable(int size) {
        super(size);
    }
}
