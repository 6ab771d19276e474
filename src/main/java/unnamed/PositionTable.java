/*
 * How much source position information a finished method keeps.
 */
package unnamed;

public abstract class PositionTable {
    public static final int NONE = 1;
}
