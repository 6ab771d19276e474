/*
 * Memory accessor built on sun.misc.Unsafe. Floats and doubles are stored as their raw int and
 * long bits. Bytes and booleans go through the byte-order-specific helpers chosen by
 * UnsafeMemoryHelper.BIG_ENDIAN.
 */
package unnamed;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends MemoryAccessor {
    @Override
    public final void putByte(Object target, long offset, byte value) {
        if (UnsafeMemoryHelper.BIG_ENDIAN) {
            UnsafeMemoryHelper.putByteBigEndian(target, offset, value);
        } else {
            UnsafeMemoryHelper.putByteLittleEndian(target, offset, value);
        }
    }

    @Override
    public final void putFloat(Object target, long offset, float value) {
        // floatToIntBits turns every NaN into one standard bit pattern, so a NaN's payload is not
        // kept; getFloat reverses the conversion with intBitsToFloat.
        unsafe.putInt(target, offset, Float.floatToIntBits(value));
    }

    @Override
    public final void putDouble(Object target, long offset, double value) {
        // doubleToLongBits likewise turns every NaN into one standard pattern before the 64-bit
        // write.
        unsafe.putLong(target, offset, Double.doubleToLongBits(value));
    }

    @Override
    public final void putBoolean(Object target, long offset, boolean value) {
        byte b;
        if (UnsafeMemoryHelper.BIG_ENDIAN) {
            // A boolean is written as one byte, 1 for true and 0 for false, in either byte order.
            b = (byte) (value ? 1 : 0);
            UnsafeMemoryHelper.putByteBigEndian(target, offset, b);
            return;
        }
        b = (byte) (value ? 1 : 0);
        UnsafeMemoryHelper.putByteLittleEndian(target, offset, b);
    }

    /**
     * Getters take the offset before the target, the reverse of the put methods' order.
     */
    @Override
    public final float getFloat(long offset, Object target) {
        return Float.intBitsToFloat(unsafe.getInt(target, offset));
    }

    @Override
    public final double getDouble(long offset, Object target) {
        return Double.longBitsToDouble(unsafe.getLong(target, offset));
    }

    @Override
    public final boolean getBoolean(long offset, Object target) {
        // Reads use the same byte-order flag as putBoolean, so a value is read through the
        // matching helper.
        if (UnsafeMemoryHelper.BIG_ENDIAN) {
            return UnsafeMemoryHelper.getBooleanBigEndian(offset, target);
        }
        return UnsafeMemoryHelper.getBooleanLittleEndian(offset, target);
    }

    public UnsafeMemoryAccessor(Unsafe unsafe) {
        super(unsafe);
    }
}
