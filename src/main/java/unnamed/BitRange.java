/*
 * One enum value of a packed flag field: its code, written into width bits starting at shift.
 */
package unnamed;

public final class BitRange {
    public final int shift;
    public final int width;
    public final int code;

    public BitRange(int shift, int width, int code) {
        this.shift = shift;
        this.width = width;
        this.code = code;
    }
}
