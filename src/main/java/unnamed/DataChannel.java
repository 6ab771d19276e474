/*
 * A closeable, flushable sink that writes Payload3 blocks keyed by a long and reports a
 * Completion.
 */
package unnamed;

import java.io.Closeable;
import java.io.Flushable;

public interface DataChannel extends Closeable, Flushable {
    @Override // java.io.Closeable, java.lang.AutoCloseable
    void close();

    Completion getCompletion();

    @Override // java.io.Flushable
    void flush();

    void writeBlock(long j, Payload3 payload3);
}
