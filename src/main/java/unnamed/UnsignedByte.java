/*
 * Wraps a byte and treats it as unsigned, 0 to 255, when comparing and printing; equality and hash
 * use the raw byte.
 */
package unnamed;

public final class UnsignedByte implements Comparable {
    public final byte value;

    public UnsignedByte(byte b) {
        this.value = b;
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        byte b = ((UnsignedByte) obj).value;
        // Masking with 255 lifts negative bytes, so byte -1 becomes 255 and sorts after byte 1.
        return ArrayUtils.compareInts(this.value & 255, b & 255);
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        return (obj instanceof UnsignedByte) && this.value == ((UnsignedByte) obj).value;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return Byte.hashCode(this.value);
    }

    @Override // java.lang.Object
    public final String toString() {
        return String.valueOf(this.value & 255);
    }
}
