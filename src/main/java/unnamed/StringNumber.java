/*
 * A Number that keeps its original text and parses it again on each numeric request. Equality and
 * hashing use the text alone, so "1" and "1.0" are unequal even though they have the same numeric
 * value.
 */
package unnamed;

public final class StringNumber extends Number {

    public final String value;

    public StringNumber(String value) {
        this.value = value;
    }

    @Override
    public final double doubleValue() {
        return Double.parseDouble(this.value);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof StringNumber) {
            StringNumber number = (StringNumber) other;
            return this.value.equals(number.value);
        }
        return false;
    }

    @Override
    public final float floatValue() {
        return Float.parseFloat(this.value);
    }

    @Override
    public final int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public final int intValue() {
        String stringValue = this.value;
        try {
            return Integer.parseInt(stringValue);
        } catch (NumberFormatException e) {
            try {
                // Values that fit a long but not an int are narrowed to their low 32 bits, so
                // "4294967297" becomes 1. Text that no long parse accepts falls through to
                // NumberParser.
                long longValue = Long.parseLong(stringValue);
                return (int) longValue;
            } catch (NumberFormatException longException) {
                return NumberParser.parse(stringValue).intValue();
            }
        }
    }

    @Override
    public final long longValue() {
        String stringValue = this.value;
        try {
            return Long.parseLong(stringValue);
        } catch (NumberFormatException e) {
            return NumberParser.parse(stringValue).longValue();
        }
    }

    @Override
    public final String toString() {
        return this.value;
    }
}
