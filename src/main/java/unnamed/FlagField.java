/*
 * A run of bitWidth bits starting at bit shift inside an int of packed flags. The next field of a
 * flag layout starts right after this one.
 */
package unnamed;

public abstract class FlagField {
    public final int shift;
    public final int bitWidth;

    public FlagField(int shift, int bitWidth) {
        this.shift = shift;
        this.bitWidth = bitWidth;
    }

    /** The value this field holds in the given flags. */
    public abstract Object getEnumValue(int flags);
}
