/*
 * Float constant stored as its raw 32-bit pattern, with ZERO holding the bits of 0.0f.
 */
package unnamed;

public final class FloatValue extends BaseValue {
    public static final FloatValue ZERO;

    static {
        int zeroBits = Float.floatToIntBits(0.0f);
        ZERO = new FloatValue(zeroBits);
        Float.floatToIntBits(1.0f);
        Float.floatToIntBits(2.0f);
    }

    public FloatValue(int bits) {
        super(bits);
    }

    @Override
    public String getName() {
        return "float";
    }

    @Override
    public ValueType getType() {
        return ValueType.FLOAT;
    }

    @Override
    public String toString() {
        int bits = this.bits;
        // Shows both the hex bit pattern and the decoded float, so bit patterns that all print as
        // NaN still read differently.
        return "float{0x" + HexText.toHex8(bits) + " / " + Float.intBitsToFloat(bits) + "}";
    }

    @Override
    public String toDisplayString() {
        return Float.toString(Float.intBitsToFloat(this.bits));
    }
}
