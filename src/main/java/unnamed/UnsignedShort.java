/*
 * Wraps a 16-bit value that is ordered and printed as unsigned, in the range 0 to 65535.
 */
package unnamed;

public final class UnsignedShort implements Comparable {
    public final short value;

    public UnsignedShort(short value) {
        this.value = value;
    }

    @Override
    public int compareTo(Object other) {
        short otherShort = ((UnsignedShort) other).value;
        // Masking maps (short)-1 to 65535, so it sorts above 1 instead of below it.
        return Integer.compare(this.value & 0xFFFF, otherShort & 0xFFFF);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares raw bits; masking is one-to-one, so this agrees with compareTo.
        return (obj instanceof UnsignedShort)
            && (value == ((UnsignedShort) obj).value);
    }

    @Override
    public int hashCode() {
        return Short.hashCode(value);
    }

    @Override
    public String toString() {
        // For example, (short)-1 prints as "65535".
        return Integer.toString(this.value & 0xFFFF);
    }
}
