/*
 * Splits the first numeric argument into a whole part and a fractional part and returns both as
 * two values.
 */
package unnamed;

public final class DecimalSplitFunction extends UnaryFunction {

    @Override
    public final Arguments evaluate(Arguments args) {
        double value;
        double wholePart;
        double decimalPart;

        value = args.checkDouble(1);
        // Rounding toward zero gives both parts the same sign: 2.5 gives 2.0 and 0.5, while -2.5
        // gives -2.0 and -0.5.
        if (value > 0.0) {
            wholePart = Math.floor(value);
        } else {
            wholePart = Math.ceil(value);
        }
        decimalPart = value - wholePart;
        return LuaValue.varargsOf(DoubleNumber.of(wholePart), DoubleNumber.of(decimalPart));
    }
}
