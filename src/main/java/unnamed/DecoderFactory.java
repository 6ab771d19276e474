/*
 * Builds a StreamDecoder from a buffer's backing array and a DecoderConfig, translating the
 * config's mode code and scaling its j value by 1000.
 */
package unnamed;

import java.nio.ByteBuffer;

public abstract class DecoderFactory {
    public static StreamDecoder createDecoder(ByteBuffer byteBuffer, DecoderConfig decoderConfig) {
        // Takes the whole backing array regardless of position and limit; ByteBuffer.array()
        // throws for direct or read-only buffers.
        byte[] array = byteBuffer.array();
        int i = decoderConfig.i;
        int i2 = 1;
        // Maps i 1→4, 2→3, 3→2 and anything else to 1; for example i = 2 gives mode 3.
        if (i != 1) {
            if (i != 2) {
                if (i == 3) {
                    i2 = 2;
                }
            } else {
                i2 = 3;
            }
        } else {
            i2 = 4;
        }
        // For example j = 5 is passed on as 5000.
        return new StreamDecoder(array, 1000L * decoderConfig.j, new DecoderKey(decoderConfig.g, decoderConfig.h), i2);
    }
}
