/*
 * Abstract Closeable that holds a source stream and a buffered sink; the getClass() calls make a
 * null argument fail at construction rather than at later use.
 */
package unnamed;

import java.io.Closeable;

public abstract class CloseablePair implements Closeable {
    public final SourceStream source;
    public final BufferedSink sink;

    public CloseablePair(SourceStream source, BufferedSink sink) {
        source.getClass();
        sink.getClass();
        this.source = source;
        this.sink = sink;
    }
}
