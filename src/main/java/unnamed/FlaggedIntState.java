/*
 * Adds nothing to Config2: both the int value and the flag go unchanged to its constructor.
 */
package unnamed;

public final class FlaggedIntState extends Config2 {
    public FlaggedIntState(int value, boolean flag) {
        super(value, flag);
    }
}
