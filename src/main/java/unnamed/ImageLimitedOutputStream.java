/*
 * Collects bytes in memory like ByteArrayOutputStream, optionally capping the total at 16777216
 * bytes (16 MiB); the no-argument constructor turns the cap on and the sized one leaves it off. A
 * write that would pass the cap throws IllegalStateException before anything is copied.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public final class ImageLimitedOutputStream extends ByteArrayOutputStream {
    // 1 rejects writes beyond 16 MiB, any other value writes without a limit.
    public final int limited;

    public ImageLimitedOutputStream() {
        super();
        this.limited = 1;
    }

    public ImageLimitedOutputStream(int size) {
        super(size);
        this.limited = 0;
    }

    /**
     * Hands out the internal array itself, which may be longer than the data; only the first
     * size() bytes hold written data.
     */
    public final byte[] getBuffer() {
        byte[] bArr = this.buf;
        bArr.getClass();
        return bArr;
    }

    @Override
    public final void write(int b) {
        int i = this.limited;
        switch (i) {
            case 1:
                // Locking on this, as the superclass writes do, keeps the limit check and the
                // write together.
                synchronized (this) {
                    if (this.count >= 16777216) {
                        throw new IllegalStateException("Image exceeds request limit");
                    }
                    super.write(b);
                }
                return;
            default:
                super.write(b);
        }
    }

    @Override
    public final void write(byte[] buffer, int offset, int len) {
        int i = this.limited;
        switch (i) {
            case 1:
                synchronized (this) {
                    // Comparing len with the space left avoids overflow in count + len; with count
                    // 16777200 and len 20 only 16 bytes remain, so nothing is written and it
                    // throws.
                    if (len > 16777216 - this.count) {
                        throw new IllegalStateException("Image exceeds request limit");
                    }
                    super.write(buffer, offset, len);
                }
                return;
            default:
                super.write(buffer, offset, len);
        }
    }
}
