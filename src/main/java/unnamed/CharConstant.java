package unnamed;

public final class CharConstant extends BaseValue {

    public static final CharConstant ZERO = new CharConstant(0);

    /**
     * Create a new char kind instance.
     *
     * @param v the value
     */
    public CharConstant(int v) {
        super(v);
    }

    @Override
    public final String valueString() {
        // Gives the decimal code, not the character: 65 yields "65".
        return Integer.toString(value);
    }

    @Override
    public final ValueType getKind() {
        return ValueType.CHAR;
    }

    @Override
    public final String getTypeName() {
        return "char";
    }

    @Override
    public final String toString() {
        // Shows both the hex and the decimal form of the code.
        int value = this.value;
        return "char{0x" + HexStrings.toHex(value) + " / " + value + "}";
    }
}
