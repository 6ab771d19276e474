/*
 * Source that decompresses bytes read from a buffered source with java.util.zip.Inflater and
 * writes them into a Buffer2 sink. read loops over readInflated until some bytes are produced, the
 * stream ends, or the source runs dry. readInflated feeds the inflater the source's head segment
 * and writes output straight into the sink's tail segment. pendingInput counts bytes handed to the
 * inflater but not yet skipped, so the source advances exactly by what the inflater consumed.
 * close ends the inflater, then closes the source.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class InflaterSource implements Source {
    /**
     * Bytes passed to the inflater through setInput that have not yet been skipped from the
     * source.
     */
    public int pendingInput;
    public boolean closed;
    public final BufferedSourceImpl source;
    public final Inflater inflater;

    public InflaterSource(BufferedSourceImpl source, Inflater inflater) {
        this.source = source;
        this.inflater = inflater;
    }

    public final long readInflated(Buffer2 sink, long byteCount) {
        if (!(byteCount >= 0)) {
            Logger5.illegalArgument("byteCount < 0: ", byteCount);
            return 0L;
        }
        if (this.closed) {
            Logger5.illegalState("closed");
            return 0L;
        }
        if (byteCount == 0) {
            return 0L;
        }
        try {
            BufferSegment tail = sink.writableSegment(1);
            // Output is capped by the room left in the tail segment, up to 8192; e.g. tail.limit
            // 8000 and byteCount 1000 gives 192.
            int toRead = (int) Math.min(byteCount, 8192 - tail.limit);
            // The inflater is refilled only once it has used its earlier input; it receives the
            // head segment's readable range, e.g. pos 100 and limit 600 gives 500 bytes.
            if (this.inflater.needsInput() && !this.source.exhausted()) {
                BufferSegment head = this.source.buffer.head;
                int limit = head.limit;
                int pos = head.pos;
                int available = limit - pos;
                this.pendingInput = available;
                this.inflater.setInput(head.data, pos, available);
            }
            int inflated = this.inflater.inflate(tail.data, tail.limit, toRead);
            int pending = this.pendingInput;
            if (pending != 0) {
                // Consumed bytes are those handed over minus those the inflater still holds; e.g.
                // 500 pending with 120 remaining skips 380 bytes and leaves pendingInput at 120.
                int consumed = pending - this.inflater.getRemaining();
                this.pendingInput -= consumed;
                this.source.skip(consumed);
            }
            // The tail segment's limit and the sink's size grow together, so the buffer stays
            // consistent.
            if (inflated > 0) {
                tail.limit += inflated;
                sink.size += inflated;
                return inflated;
            }
            // When nothing was produced and the tail segment is still empty, it is unlinked from
            // the sink and returned to the pool, so no empty segment is left behind.
            if (tail.pos == tail.limit) {
                sink.head = tail.pop();
                SegmentPool.recycle(tail);
                return 0L;
            }
            return 0L;
        } catch (DataFormatException e) {
            // DataFormatException signals corrupt compressed data; it is wrapped in IOException
            // and thrown unchecked, since this method declares no exceptions.
            throw rethrowUnchecked(new IOException(e));
        }
    }

    @Override
    public final void close() throws IOException {
        // The closed flag keeps the inflater from being ended twice; once it is set, readInflated
        // reports an illegal state.
        if (!this.closed) {
            this.inflater.end();
            this.closed = true;
            this.source.close();
        }
    }

    @Override
    public final long read(Buffer2 sink, long byteCount) {
        if (byteCount == 0) {
            return 0L;
        }
        // The loop retries while the source has more bytes, because one call can consume input and
        // still produce no output.
        do {
            long readCount = readInflated(sink, byteCount);
            if (readCount > 0) {
                return readCount;
            }
            // A finished stream, or one that needs a preset dictionary, is reported as end of
            // stream with -1.
            if (this.inflater.finished() || this.inflater.needsDictionary()) {
                return -1L;
            }
        } while (!this.source.exhausted());
        // The source ran out before the inflater reached the end of the compressed data.
        throw rethrowUnchecked(new EOFException("source exhausted prematurely"));
    }

    @Override
    public final Timeout timeout() {
        // The timeout comes from the source's upstream.
        return this.source.upstream.timeout();
    }

    // Throws a checked exception from a method that does not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
