/*
 * Holds one JSON primitive as a Boolean, a String or a Number and converts between those views.
 * Equality and hashing compare numbers by value rather than by Java class, so integral values of
 * different widths match. A string stays a string until a numeric getter wraps it in a
 * StringNumber.
 */
package unnamed;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Objects;

/**
 * Representation of a JSON primitive value
 */
public final class PrimitiveValue extends JsonElement {
    /**
     * The value of this JSON literal.
     */
    public final Serializable value;

    public PrimitiveValue(final Boolean bool) {
        this.value = bool;
    }

    public PrimitiveValue(final StringNumber number) {
        this.value = number;
    }

    /**
     * Only the string form is null-checked; the other constructors accept null, which hashCode and
     * equals handle.
     */
    public PrimitiveValue(String content) {
        Objects.requireNonNull(content);
        this.value = content;
    }

    /**
     * Integral means BigInteger or a fixed-width integer type; a StringNumber, Double or
     * BigDecimal never counts, whatever its value.
     */
    public static boolean isIntegral(final PrimitiveValue value) {
        Serializable unwrappedValue = value.value;
        if (unwrappedValue instanceof Number) {
            Number num = (Number) unwrappedValue;
            return num instanceof BigInteger || num instanceof Long || num instanceof Integer
                    || num instanceof Short || num instanceof Byte;
        }
        return false;
    }

    public final Number getNumber() {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            // Wraps the text in a StringNumber without checking it here.
            return new StringNumber((String) value);
        }
        AppLog.fail("Primitive is neither a number nor a string");
        return null;
    }

    public final BigInteger getBigInteger() {
        final Serializable value = this.value;
        if (value instanceof BigInteger) return (BigInteger) value;
        // Fixed-width integer types pass through long, which holds them exactly.
        if (isIntegral(this)) return BigInteger.valueOf(getNumber().longValue());
        // Any other value, such as a Double or a StringNumber, is rebuilt from its text after
        // NumberParsing.validate checks it.
        String string = getString();
        NumberParsing.validate(string);
        return new BigInteger(string);
    }

    public final String getString() {
        Serializable value = this.value;
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof Number) {
            return getNumber().toString();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).toString();
        }
        ErrorReporter.failUnexpected("Unexpected value type: " + value.getClass());
        return null;
    }

    @Override
    public final int hashCode() {
        // 31 is the hash of a null value.
        if (value == null) return 31;
        final long j;
        // Integral numbers hash by long value, so Integer 5 and Long 5 collide, as equals needs;
        // equal BigIntegers beyond long range still share the same truncated long.
        if (isIntegral(this)) {
            j = getNumber().longValue();
        } else if (value instanceof Number) {
            // Other numbers hash their double bits, so Double 0.5 and Float 0.5f get the same
            // hash.
            j = Double.doubleToLongBits(getNumber().doubleValue());
        } else {
            return value.hashCode();
        }
        // Folds the 64 bits into 32, the same mixing Long.hashCode uses.
        return (int) (j ^ (j >>> 32));
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        final PrimitiveValue otherPrimitive = (PrimitiveValue) other;

        final Serializable otherValue = otherPrimitive.value;
        if (value == null) return otherValue == null;
        if (isIntegral(this) && isIntegral(otherPrimitive)) {
            // With no BigInteger on either side both fit in a long, so Byte 7 equals Long 7.
            if (!(value instanceof BigInteger) && !(otherValue instanceof BigInteger)) {
                return getNumber().longValue() == otherPrimitive.getNumber().longValue();
            }
            // Once a BigInteger is involved both sides compare as BigInteger, so values past long
            // range are not truncated.
            return getBigInteger().equals(otherPrimitive.getBigInteger());
        }
        // Strings, booleans and mixed pairs use plain equals, so the string "1" never equals the
        // number 1.
        if (!(this.value instanceof Number) || !(otherValue instanceof Number)) {
            return value.equals(otherValue);
        }
        // Two BigDecimals compare with compareTo, ignoring scale: 1.0 equals 1.00.
        if (this.value instanceof BigDecimal && otherValue instanceof BigDecimal) {
            var thisValue = this.value instanceof BigDecimal ? (BigDecimal) this.value : NumberParsing.parseDecimal(this.getString());
            var otherDecimalValue = otherValue instanceof BigDecimal ? (BigDecimal) otherValue : NumberParsing.parseDecimal(otherPrimitive.getString());
            return thisValue.compareTo(otherDecimalValue) == 0;
        }
        // Remaining number pairs compare as doubles, e.g. Double 0.5 and Float 0.5f are equal.
        var x = this.value instanceof Number ? this.getNumber().doubleValue() : Double.parseDouble(this.getString());
        var y = otherValue instanceof Number ? otherPrimitive.getNumber().doubleValue() : Double.parseDouble(otherPrimitive.getString());

        // Makes NaN equal to NaN, which == alone would not.
        return x == y || Double.isNaN(x) && Double.isNaN(y);
    }
}
