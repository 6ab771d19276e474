/*
 * Holds one byte as a value node whose getValue wraps it in a new UnsignedByte on every call;
 * equality and hash both rest on the raw byte alone.
 */
package unnamed;

public final class ByteValueSupplier extends AbstractValueNode {
    public final byte value;

    public ByteValueSupplier(byte value) {
        this.value = value;
    }

    @Override
    public final Object getValue() {
        return new UnsignedByte(this.value);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ByteValueSupplier)) {
            return false;
        }
        return this.value == ((ByteValueSupplier) obj).value;
    }

    @Override
    public final int hashCode() {
        return Byte.hashCode(this.value);
    }
}
