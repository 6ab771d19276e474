/*
 * Counts every byte read into a running total shared by all entries of one sound archive import,
 * and fails once the archive has unpacked more than 64 MiB in all.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SizeLimitedInputStream extends FilterInputStream {
    public static final long LIMIT = 64L * 1024 * 1024;
    public final long[] total;

    public SizeLimitedInputStream(InputStream in, long[] total) {
        super(in);
        this.total = total;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b != -1) count(1);
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = super.read(buffer, offset, length);
        if (read > 0) count(read);
        return read;
    }

    private void count(int read) throws IOException {
        total[0] += read;
        if (total[0] > LIMIT) throw new IOException("Sound archive exceeds uncompressed size limit");
    }
}
