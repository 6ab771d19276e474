/*
 * Writes a header byte followed by 1 to 8 little-endian value bytes. The header is type |
 * (byteCount-1)<<5, so bits 5 to 7 hold the length and the type occupies the low bits.
 */
package unnamed;

/*
 * Helpers for writing zero-extended encoded values.
 */
public abstract class VarintWriter {
    public static void writeTrailingZeroVarint(ByteSink byteSink, int type, long value) {
        // Bits kept are those above the trailing zeros, and 0 is forced to one bit. For
        // 0x0100000000000000 this gives 8 bits, so one byte, and shifting by 56 writes just 0x01.
        int iNumberOfTrailingZeros = 64 - Long.numberOfTrailingZeros(value);
        if (iNumberOfTrailingZeros == 0) {
            iNumberOfTrailingZeros = 1;
        }
        int byteCount = (iNumberOfTrailingZeros + 7) >> 3;
        long shifted = value >> (64 - (byteCount * 8));
        byteSink.write(type | ((byteCount - 1) << 5));
        while (true) {
            int remaining = byteCount - 1;
            if (byteCount <= 0) {
                return;
            }
            byteSink.write((byte) shifted);
            shifted >>= 8;
            byteCount = remaining;
        }
    }

    /**
     * Counts significant bits from the top: 300 (0x12C) needs 9 bits and therefore 2 bytes, so it
     * writes type|0x20, then 0x2C, then 0x01. A negative value always takes 8 bytes, and 0 takes
     * one zero byte.
     */
    public static void writeLeadingZeroVarint(ByteSink byteSink, int type, long value) {
        int iNumberOfLeadingZeros = 64 - Long.numberOfLeadingZeros(value);
        if (iNumberOfLeadingZeros == 0) {
            iNumberOfLeadingZeros = 1;
        }
        int byteCount = (iNumberOfLeadingZeros + 7) >> 3;
        long shifted = value;
        byteSink.write(type | ((byteCount - 1) << 5));
        // Writes exactly byteCount bytes, lowest first, shifting 8 bits after each one.
        while (true) {
            int remaining = byteCount - 1;
            if (byteCount <= 0) {
                return;
            }
            byteSink.write((byte) shifted);
            shifted >>= 8;
            byteCount = remaining;
        }
    }
}
