/*
 * Copies an input stream into an output stream in 8192-byte chunks and returns the number of bytes
 * written.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class StreamUtils {
    static {
        new DiscardingOutput(1);
    }

    public static long copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        // A null stream fails here with NullPointerException before anything is read.
        inputStream.getClass();
        outputStream.getClass();
        byte[] buffer = new byte[8192];
        long total = 0;
        while (true) {
            int read = inputStream.read(buffer);
            // At end of input the total is returned, and neither stream is closed or flushed.
            if (read == -1) {
                return total;
            }
            outputStream.write(buffer, 0, read);
            total += read;
        }
    }
}
