/*
 * Shares one zero-length byte array, created when the class is first initialized.
 */
package unnamed;

import java.nio.ByteBuffer;

public abstract class EmptyBytes {
    public static final byte[] data = new byte[0];

    static {
        ByteBuffer.wrap(data);
    }
}
