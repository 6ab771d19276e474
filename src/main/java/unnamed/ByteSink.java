/*
 * Closeable, flushable byte destination: write takes a buffer and a long count, and timeout
 * exposes a Timeout.
 */
package unnamed;

import java.io.Closeable;
import java.io.Flushable;

public interface ByteSink extends Closeable, Flushable {
    @Override
    void close();

    @Override
    void flush();

    Timeout timeout();

    void write(Buffer2 buffer, long j);
}
