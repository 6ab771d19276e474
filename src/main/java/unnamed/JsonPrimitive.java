/*
 * Wraps one non-null Boolean, Number or String as a JSON value. Equality and hashing compare
 * numbers by value rather than by class: integral types compare as long or BigInteger, two
 * BigDecimals by compareTo, other numbers as double. i() exposes a String as a LazilyParsedNumber.
 */
package unnamed;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Objects;

public final class JsonPrimitive extends JsonElement {

    /**
     * BigDecimal, Double, Float and other Number types are not integral here.
     */
    public static boolean isIntegral(JsonPrimitive primitive) {
        if (primitive.value instanceof Number number) {
            return number instanceof BigInteger || number instanceof Long
                    || number instanceof Integer || number instanceof Short
                    || number instanceof Byte;
        }
        return false;
    }

    public final Serializable value;

    public JsonPrimitive(Boolean bool) {
        this.value = Objects.requireNonNull(bool);
    }

    public JsonPrimitive(Number number) {
        this.value = Objects.requireNonNull(number);
    }

    public JsonPrimitive(String string) {
        this.value = Objects.requireNonNull(string);
    }

    @Override
    public final JsonElement deepCopy() {
        // Returns the same instance instead of a copy.
        return this;
    }

    @Override
    public final String getAsString() {
        if (value instanceof String s) {
            return s;
        }
        if (value instanceof Number) {
            // Numbers become text through their own toString.
            return i().toString();
        }
        if (value instanceof Boolean b) {
            return b.toString();
        }
        throw new AssertionError((Object) ("Unexpected value type: " + value.getClass()));
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || JsonPrimitive.class != obj.getClass()) return false;
        JsonPrimitive primitive = (JsonPrimitive) obj;
        if (value == null) {
            return primitive.value == null;
        } else if (isIntegral(this) && isIntegral(primitive)) {
            // A BigInteger on either side forces BigInteger comparison, so values beyond the long
            // range are not truncated; otherwise Integer 5 equals Long 5 through longValue.
            if (value instanceof BigInteger || primitive.value instanceof BigInteger) {
                return g().equals(primitive.g());
            }
            return i().longValue() == primitive.i().longValue();
        } else if (value instanceof Number && primitive.value instanceof Number) {
            if ((value instanceof BigDecimal) && primitive.value instanceof BigDecimal) {
                // compareTo ignores scale, so 1.0 equals 1.00.
                return (value instanceof BigDecimal decimal ? decimal : NumberLimits.parseBigDecimal(getAsString())).compareTo(primitive.value instanceof BigDecimal ? (BigDecimal) primitive.value : NumberLimits.parseBigDecimal(primitive.getAsString())) == 0;
            } else {
                double thisAsDouble = value instanceof Number ? i().doubleValue() : Double.parseDouble(getAsString());
                double otherAsDouble = primitive.value instanceof Number ? primitive.i().doubleValue() : Double.parseDouble(primitive.getAsString());
                // Mixed or floating numbers compare as doubles, so Integer 2 equals Double 2.0,
                // and NaN is treated as equal to NaN.
                return thisAsDouble == otherAsDouble || (Double.isNaN(thisAsDouble) && Double.isNaN(otherAsDouble));
            }
        } else {
            // Strings and booleans use plain equals, so the String "1" does not equal the Integer
            // 1.
            return value.equals(primitive.value);
        }
    }

    public final BigInteger g() {
        if (value instanceof BigInteger integer) {
            return integer;
        } else if (isIntegral(this)) {
            return BigInteger.valueOf(i().longValue());
        } else {
            // Non-integral values are parsed from their text after a length check through
            // NumberLimits.
            String valueAsString = getAsString();
            NumberLimits.checkNumberStringLength(valueAsString);
            return new BigInteger(valueAsString);
        }
    }

    @Override
    public final int hashCode() {
        if (value == null) {
            return 31;
        } else {
            long lr;
            // Integral values hash by long value, so Integer 5 and Long 5, which equals treats as
            // the same, hash alike.
            if (isIntegral(this)) {
                lr = i().longValue();
            } else {
                if (!(value instanceof Number)) {
                    return value.hashCode();
                }
                lr = Double.doubleToLongBits(i().doubleValue());
            }
            return (int) (lr ^ lr >>> 32);
        }
    }

    public final Number i() {
        if (value instanceof Number number) {
            return number;
        } else if (value instanceof String s) {
            // A String is wrapped unparsed in a LazilyParsedNumber.
            return new LazilyParsedNumber(s);
        } else {
            ErrorThrower.throwUnsupported("Primitive is neither a number nor a string");
            return null;
        }
    }
}
