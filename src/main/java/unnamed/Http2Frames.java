/*
 * Derives the padding left after the readable bytes and fails when they exceed it.
 */
package unnamed;

public abstract class Http2Frames {

    public static int computePaddingLength(int padding, int flags, int readableBytes) {
        // Bit 0x8 takes one off first, so 10 with the bit set and 3 readable bytes gives 6.
        if ((flags & 0x8) != 0) {
            padding--;
        }
        if (readableBytes <= padding) {
            return padding - readableBytes;
        }
        else {
            ThrowHelper.throwIOException("PROTOCOL_ERROR padding " + readableBytes + " > remaining length " + padding);
            return 0;
        }
    }
}
