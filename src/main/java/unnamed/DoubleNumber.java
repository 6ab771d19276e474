/*
 * Script number value backed by a double. Its arithmetic and comparison methods take the other
 * operand either as a raw double or as a ScriptValue that is called back with this value. Results
 * go through of(), which returns an IntegerValue when the double is exactly a whole number in int
 * range and a DoubleNumber otherwise. Division and modulo by zero return shared NaN or infinity
 * instances instead of computing. Comparing a number with a string raises a script error.
 */
package unnamed;

public final class DoubleNumber extends NumberValue
{
    public final double value;

    /**
     * Shared instances returned for zero divisors, so those results are not allocated on each
     * call.
     */
    public static final DoubleNumber NAN_VALUE;
    public static final DoubleNumber NEGATIVE_INFINITY_VALUE;
    public static final DoubleNumber POSITIVE_INFINITY_VALUE;

    public DoubleNumber(final double value) {
        this.value = value;
    }

    /**
     * A nonzero divisor divides normally. With a zero divisor, a positive dividend gives +∞, a
     * zero dividend gives NaN, and any other dividend gives −∞.
     */
    public static NumberValue divide(final double n, final double n2) {
        if (n2 != 0.0) {
            return of(n / n2);
        }
        if (n > 0.0) {
            return DoubleNumber.POSITIVE_INFINITY_VALUE;
        }
        if (n == 0.0) {
            return DoubleNumber.NAN_VALUE;
        }
        return DoubleNumber.NEGATIVE_INFINITY_VALUE;
    }

    /**
     * Floored modulo, whose result takes the divisor's sign: modulo(-7, 3) = -7 - 3 × floor(-2.33)
     * = -7 + 9 = 2. A zero divisor gives NaN.
     */
    public static NumberValue modulo(final double n, final double n2) {
        if (n2 != 0.0) {
            return of(n - n2 * Math.floor(n / n2));
        }
        return DoubleNumber.NAN_VALUE;
    }

    public static NumberValue of(final double n) {
        // The cast-and-compare test picks the type. 3.0 becomes IntegerValue 3, while 2.5 stays a
        // DoubleNumber. 1e10 also stays a DoubleNumber, because the cast clamps it to
        // Integer.MAX_VALUE and the comparison fails. -0.0 compares equal to 0 and so becomes
        // IntegerValue 0.
        final int n2 = (int)n;
        NumberValue numberValue;
        if (n == n2) {
            numberValue = IntegerValue.valueOf(n2);
        }
        else {
            numberValue = new DoubleNumber(n);
        }
        return numberValue;
    }

    static {
        NAN_VALUE = new DoubleNumber(Double.NaN);
        POSITIVE_INFINITY_VALUE = new DoubleNumber(Double.POSITIVE_INFINITY);
        NEGATIVE_INFINITY_VALUE = new DoubleNumber(Double.NEGATIVE_INFINITY);
    }

    @Override
    public final ScriptValue asNumber() {
        return this;
    }

    @Override
    public final StringValue toStringLuaValue() {
        return StringValue.of(this.toDisplayString());
    }

    @Override
    public final ScriptValue toLuaString() {
        return StringValue.of(this.toDisplayString());
    }

    @Override
    public final int compareToString(final StringValue stringValue) {
        throwError("attempt to compare number with string");
        throw null;
    }

    @Override
    public final ScriptValue dividedBy(final double n) {
        return modulo(n, this.value);
    }

    @Override
    public final boolean equals(final Object o) {
        // Uses primitive ==, so a NaN value is not equal to another NaN DoubleNumber.
        return o instanceof DoubleNumber && ((DoubleNumber)o).value == this.value;
    }

    @Override
    public final boolean equalsDouble(final double n) {
        return this.value == n;
    }

    @Override
    public final boolean equalsInt(final int n) {
        return this.value == n;
    }

    @Override
    public final boolean equalsNumber(final ScriptValue scriptValue) {
        return scriptValue.equalsDouble(this.value);
    }

    @Override
    public final boolean equalsTo(final ScriptValue scriptValue) {
        return scriptValue.equalsDouble(this.value);
    }

    @Override
    public final String formatAs(final String s) {
        return this.toDisplayString();
    }

    @Override
    public final int hashCode() {
        // Adds 1.0 before taking the bits, then folds the high and low 32-bit halves together by
        // addition.
        final long doubleToLongBits = Double.doubleToLongBits(this.value + 1.0);
        return (int)(doubleToLongBits >> 32) + (int)doubleToLongBits;
    }

    @Override
    public final boolean isGreaterOrEqual(final double n) {
        return this.value >= n;
    }

    @Override
    public final boolean isGreaterOrEqualInt(final int n) {
        return this.value >= n;
    }

    @Override
    public final boolean isGreaterOrEqualTo(final ScriptValue scriptValue) {
        return scriptValue.isLessOrEqual(this.value);
    }

    @Override
    public final boolean isGreaterThan(final double n) {
        return this.value > n;
    }

    @Override
    public final boolean isGreaterThanInt(final int n) {
        return this.value > n;
    }

    @Override
    public final boolean isLessOrEqual(final double n) {
        return this.value <= n;
    }

    @Override
    public final boolean isLessOrEqualInt(final int n) {
        return this.value <= n;
    }

    @Override
    public final boolean isLessOrEqualTo(final ScriptValue scriptValue) {
        return scriptValue.isGreaterOrEqual(this.value);
    }

    @Override
    public final boolean isLessThan(final ScriptValue scriptValue) {
        return scriptValue.isGreaterThan(this.value);
    }

    @Override
    public final boolean isNumber() {
        // False only when the value is NaN; infinities still count as numbers.
        return !Double.isNaN(this.value);
    }

    @Override
    public final ScriptValue minusDouble(final double n) {
        return divide(n, this.value);
    }

    @Override
    public final ScriptValue minusFrom(final ScriptValue scriptValue) {
        return scriptValue.minusDouble(this.value);
    }

    @Override
    public final ScriptValue minusNumber(final ScriptValue scriptValue) {
        return scriptValue.plusDouble(this.value);
    }

    @Override
    public final ScriptValue negate() {
        return of(-this.value);
    }

    @Override
    public final ScriptValue plusDouble(final double n) {
        return of(n + this.value);
    }

    @Override
    public final ScriptValue plusNumber(final ScriptValue scriptValue) {
        return scriptValue.subtractFrom(this.value);
    }

    @Override
    public final ScriptValue plusTo(final ScriptValue scriptValue) {
        return scriptValue.dividedBy(this.value);
    }

    @Override
    public final ScriptValue powerOf(final ScriptValue scriptValue) {
        return scriptValue.powerOfDouble(this.value);
    }

    @Override
    public final ScriptValue powerOfDouble(final double n) {
        return MathLibrary.powValue(n, this.value);
    }

    @Override
    public final ScriptValue powerOfInt(final int n) {
        return MathLibrary.powValue((double)n, this.value);
    }

    @Override
    public final String stringValue() {
        return this.toDisplayString();
    }

    @Override
    public final int rawInt() {
        // Casting through long first makes out-of-range values wrap instead of saturate: 3e9
        // becomes long 3000000000, then int -1294967296.
        return (int)(long)this.value;
    }

    @Override
    public final long rawLong() {
        return (long)this.value;
    }

    @Override
    public final double rawDouble() {
        return this.value;
    }

    @Override
    public final double doubleValue() {
        return this.value;
    }

    @Override
    public final int intValue() {
        return (int)(long)this.value;
    }

    @Override
    public final long longValue() {
        return (long)this.value;
    }

    @Override
    public final NumberValue toNumberValue() {
        return this;
    }

    @Override
    public final StringValue toLuaValue() {
        return StringValue.of(this.toDisplayString());
    }

    @Override
    public final String toDisplayString() {
        final double value = this.value;
        final long n = (long)value;
        String s;
        // Whole values within long range print without a fraction, so 5.0 prints as "5". Other
        // finite values print through float, so digits beyond float precision are dropped.
        if (n == value) {
            s = Long.toString(n);
        }
        else if (Double.isNaN(value)) {
            s = "";
        }
        else if (Double.isInfinite(value)) {
            if (value < 0.0) {
                s = "";
            }
            else {
                s = "";
            }
        }
        else {
            s = Float.toString((float)value);
        }
        return s;
    }

    @Override
    public final int truncateTo(final int n) {
        return (int)(long)this.value;
    }

    @Override
    public final ScriptValue timesDouble(final double n) {
        return of(n * this.value);
    }

    @Override
    public final ScriptValue timesInt(final int n) {
        return of(n * this.value);
    }

    @Override
    public final ScriptValue timesNumber(final ScriptValue scriptValue) {
        return scriptValue.timesDouble(this.value);
    }

    @Override
    public final ScriptValue subtractFrom(final double n) {
        return of(n - this.value);
    }
}
