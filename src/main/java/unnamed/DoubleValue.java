/*
 * Wraps one double as a script number and answers the arithmetic, comparison and conversion calls
 * of its number base type. Most binary operations are double-dispatched: a method given another
 * value calls back into that value with this double, and the primitive overloads compute the
 * result. Results go through valueOf, so a result that is an exact int comes back as a LuaInteger,
 * and only non-integral, out-of-range or NaN values stay DoubleValue. NAN and the two infinities
 * are shared instances returned by divide and modulo.
 */
package unnamed;

public final class DoubleValue extends LuaNumber {

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof DoubleValue) {
            // Uses ==, so NaN never equals itself, while 0.0 and -0.0 are equal.
            return ((DoubleValue) obj).value == this.value;
        }
        return false;
    }

    @Override
    public final boolean equalsDouble(double other) {
        return this.value == other;
    }

    @Override
    public final boolean equalsInt(int other) {
        return this.value == ((double) other);
    }

    @Override
    public final int hashCode() {
        // Adding 1.0 first makes 0.0 and -0.0 both hash as 1.0, which keeps hashCode consistent
        // with equals. For 0.0 the high word 0x3FF00000 plus the low word 0 gives 1072693248.
        long v = Double.doubleToLongBits(this.value + 1.0d);
        int i = (int) v;
        int i2 = (int) (v >> 32);
        return i2 + i;
    }

    public final double value;

    public DoubleValue(double d) {
        this.value = d;
    }

    @Override
    public final boolean isNotNaN() {
        return !Double.isNaN(this.value);
    }

    public static final DoubleValue NAN = new DoubleValue(Double.NaN);

    public static final DoubleValue POSITIVE_INFINITY = new DoubleValue(Double.POSITIVE_INFINITY);

    public static final DoubleValue NEGATIVE_INFINITY = new DoubleValue(Double.NEGATIVE_INFINITY);

    public static LuaNumber valueOf(double d) {
        // The cast saturates, so 1e10 becomes Integer.MAX_VALUE, fails the comparison and stays a
        // double; NaN casts to 0 and also stays a double. 3.0 becomes LuaInteger 3, and -0.0 also
        // passes the test and becomes integer 0.
        int id = (int) d;
        if (((double) id) == d) {
            return LuaInteger.valueOf(id);
        } else {
            return new DoubleValue(d);
        }
    }

    @Override
    public final boolean lessOrEqual(double d) {
        return this.value <= d;
    }

    @Override
    public final boolean lessOrEqualInt(int d) {
        return this.value <= ((double) d);
    }

    @Override
    public final ArgumentChecker addTo(ArgumentChecker lhs) {
        // Passes this double to lhs.divideBy, so the result is computed by lhs's primitive
        // overload.
        return lhs.divideBy(this.value);
    }

    @Override
    public final double rawDouble() {
        return this.value;
    }

    @Override
    public final ArgumentChecker subtractFrom(ArgumentChecker lhs) {
        return lhs.moduloBy(this.value);
    }

    @Override
    public final ArgumentChecker moduloBy(double lhs) {
        return DoubleValue.modulo(lhs, this.value);
    }

    @Override
    public final int toIntValue() {
        // Truncates through long, so values outside the int range keep only their low 32 bits: 5e9
        // gives 705032704.
        return (int) ((long) this.value);
    }

    @Override
    public final long toLongValue() {
        return (long) this.value;
    }

    @Override
    public final LuaNumber asNumber() {
        return this;
    }

    public static LuaNumber divide(double lhs, double rhs) {
        // When rhs is zero the sign of lhs decides the result: positive gives +infinity, zero
        // gives NaN, and anything else, including a negative or NaN lhs, gives -infinity.
        if (rhs != 0)
            return DoubleValue.valueOf(lhs / rhs);
        if (lhs > 0)
            return DoubleValue.POSITIVE_INFINITY;
        else if (lhs == 0)
            return DoubleValue.NAN;
        else
            return DoubleValue.NEGATIVE_INFINITY;
    }

    public static LuaNumber modulo(double lhs, double rhs) {
        // Floored modulo whose result takes the sign of rhs. For example, modulo(-5, 3) is -5 -
        // floor(-1.67)*3 = -5 + 6 = 1. A zero divisor yields NAN.
        return rhs != 0 ? DoubleValue.valueOf(lhs - Math.floor(lhs / rhs) * rhs) : DoubleValue.NAN;
    }

    @Override
    public final ArgumentChecker toNumber() {
        return this;
    }

    @Override
    public final ArgumentChecker negate() {
        return DoubleValue.valueOf(-this.value);
    }

    @Override
    public final boolean equalsValue(ArgumentChecker rhs) {
        return rhs.equalsDouble(this.value);
    }

    @Override
    public final ArgumentChecker powerOf(ArgumentChecker lhs) {
        return lhs.power(this.value);
    }

    @Override
    public final ArgumentChecker power(double lhs) {
        return DoubleValue.divide(lhs, this.value);
    }

    @Override
    public final boolean equalsOther(ArgumentChecker rhs) {
        return rhs.equalsDouble(this.value);
    }

    @Override
    public final String toDisplayText() {
        double d = this.value;
        long l = (long) d;
        // Whole values print without a fraction, so 3.0 prints as 3. The long cast saturates, so
        // 1e20 fails this test and prints through the float branch as 1.0E20.
        if (l == d) {
            return Long.toString(l);
        } else if (Double.isNaN(d)) {
            return "";
        } else if (Double.isInfinite(d)) {
            if (d < 0) {
                return "";
            } else {
                return "";
            }
        } else {
            // Narrowing to float limits the text to float precision: 1.0/3 prints as 0.33333334.
            return Float.toString((float) d);
        }
    }

    @Override
    public final ArgumentChecker toLuaString() {
        return LuaString.valueOf(this.toDisplayText());
    }

    @Override
    public final ArgumentChecker add(double right) {
        return DoubleValue.valueOf(this.value + right);
    }

    @Override
    public final int compareToString(LuaString rhs) {
        // Numbers never compare with strings here. The method reports a type error and cannot
        // return normally, because throw null follows.
        typeError("attempt to compare number with string");
        throw null;
    }

    @Override
    public final LuaString toLuaStringValueAlt() {
        return LuaString.valueOf(this.toDisplayText());
    }

    @Override
    public final boolean greaterThan(double d) {
        return this.value > d;
    }

    @Override
    public final boolean compareLessOrEqual(ArgumentChecker rhs) {
        return rhs.lessOrEqual(this.value);
    }

    @Override
    public final String formatWith(String format) {
        return this.toDisplayText();
    }

    @Override
    public final double doubleValue() {
        return this.value;
    }

    @Override
    public final ArgumentChecker subtractOther(ArgumentChecker lhs) {
        return lhs.subtract(this.value);
    }

    @Override
    public final boolean compareGreater(ArgumentChecker rhs) {
        return rhs.greaterThan(this.value);
    }

    @Override
    public final ArgumentChecker addOther(ArgumentChecker lhs) {
        return lhs.add(this.value);
    }

    @Override
    public final boolean greaterThanInt(int d) {
        return this.value > ((double) d);
    }

    @Override
    public final boolean compareGreaterOrEqual(ArgumentChecker rhs) {
        return rhs.greaterOrEqual(this.value);
    }

    @Override
    public final String toDisplayString() {
        return this.toDisplayText();
    }

    @Override
    public final int intValueOf(int precision) {
        return (int) ((long) this.value);
    }

    @Override
    public final int intValue() {
        return (int) ((long) this.value);
    }

    @Override
    public final long longValue() {
        return (long) this.value;
    }

    @Override
    public final ArgumentChecker subtract(double right) {
        // The parameter is the left operand: the result is right minus this value.
        return DoubleValue.valueOf(right - this.value);
    }

    @Override
    public final LuaString toLuaStringValue() {
        return LuaString.valueOf(this.toDisplayText());
    }

    @Override
    public final boolean greaterOrEqual(double d) {
        return this.value >= d;
    }

    @Override
    public final boolean greaterOrEqualInt(int d) {
        return this.value >= ((double) d);
    }

    @Override
    public final ArgumentChecker divideBy(double lhs) {
        return MathFunctions.power(lhs, this.value);
    }

    @Override
    public final ArgumentChecker divideByInt(int lhs) {
        return MathFunctions.power((double) lhs, this.value);
    }

    @Override
    public final ArgumentChecker multiply(double right) {
        return DoubleValue.valueOf(right * this.value);
    }

    @Override
    public final ArgumentChecker multiplyInt(int right) {
        return DoubleValue.valueOf(((double) right) * this.value);
    }

    @Override
    public final ArgumentChecker multiplyBy(ArgumentChecker lhs) {
        return lhs.multiply(this.value);
    }
}
