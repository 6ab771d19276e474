/*
 * Buffers writes in front of a ByteSink. Each write method appends to the owned Buffer2, then
 * calls emitCompleteSegments, which passes only full segments downstream, so a partial last
 * segment keeps filling. emit passes every buffered byte; flush does the same and then flushes the
 * sink. close writes what remains, closes the sink and marks this object closed. Each write, emit
 * and flush path checks closed first and reports through Logger5.error instead of touching the
 * buffer.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class BufferedSinkImpl implements BufferedSink {

    /**
     * Downstream target that buffered bytes are handed to on emit, flush and close.
     */
    public final ByteSink sink;

    public final Buffer2 buffer;
    /**
     * Set only by close and never cleared; write, emit and flush paths check it before doing
     * anything.
     */
    public boolean closed;

    public BufferedSinkImpl(ByteSink sink) {
        // Fails fast with a NullPointerException on a null sink, before any field is assigned.
        sink.getClass();

        this.sink = sink;
        this.buffer = new Buffer2();
    }

    public final BufferedSink emitCompleteSegments() {
        if (this.closed) {
            Logger5.error("closed");
            return null;
        } else {
            // Counts only bytes in filled segments, so a trailing partial segment stays buffered
            // until more data, emit, flush or close.
            long byteCount = this.buffer.completeSegmentByteCount();
            if (byteCount > 0L) {
                this.sink.write(this.buffer, byteCount);
            }

        }
        return this;
    }

    public final BufferedSink emit() {
        if (this.closed) {
            Logger5.error("closed");
            return null;
        } else {
            // Unlike emitCompleteSegments this passes the whole buffered size, partial last
            // segment included, but does not flush the sink.
            long byteCount = this.buffer.size;
            if (byteCount > 0L) {
                this.sink.write(this.buffer, byteCount);
            }

        }
        return this;
    }

    public final void close() {
        ByteSink sink = this.sink;
        
        if (!this.closed) {
            Throwable error = null;

            // The write and the close sit in separate try blocks so the sink is still closed when
            // draining the buffer fails; the first throwable is kept and a later close failure is
            // dropped.
            try {
                if (this.buffer.size > 0L) {
                    sink.write(this.buffer, this.buffer.size);
                }
            } catch (Throwable e) {
                error = e;
            }

            try {
                sink.close();
            } catch (Throwable e) {
                if (error == null) {
                    error = e;
                }
            }

            // Marked closed before rethrowing, so a second close after a failure neither writes
            // nor closes again.
            this.closed = true;
            if (error != null) {
                throw sneakyThrow(error);
            }
        }

    }

    public final Buffer2 getBuffer() {
        return this.buffer;
    }

    public final void flush() {
        if (this.closed) {
            Logger5.error("closed");
        } else {
            if (this.buffer.size > 0L) {
                this.sink.write(this.buffer, this.buffer.size);
            }

            this.sink.flush();
        }
    }

    public final long readAll(Source source) {
        long total = 0L;
        while (true) {
            // Pulls at most 8192 bytes per pass; -1 ends the loop and returns the running total,
            // so an empty source yields 0. Emitting after each read sends full segments on as they
            // fill rather than after the whole source.
            long read = ((ByteSource) source).readInto(this.buffer, 8192L);
            if (read == -1L) {
                return total;
            }
            total += read;
            this.emitCompleteSegments();
        }
    }

    public final boolean isOpen() {
        return !this.closed;
    }

    public final BufferedSink writeUtf8(String string) {
        string.getClass();
        if (this.closed) {
            Logger5.error("closed");
            return null;
        } else {
            this.buffer.appendUtf8(string);
            return this.emitCompleteSegments();
        }
    }

    public final BufferedSink writeByteString(BinaryFrame byteString) {
        byteString.getClass();
        if (this.closed) {
            Logger5.error("closed");
            return null;
        } else {
            this.buffer.appendByteString(byteString);
            return this.emitCompleteSegments();
        }
    }

    public final BufferedSink writeDecimalLong(long value) {
        if (this.closed) {
            Logger5.error("closed");
            return null;
        } else {
            this.buffer.appendDecimalLong(value);
            return this.emitCompleteSegments();
        }
    }

    public final Timeout timeout() {
        return this.sink.timeout();
    }

    public final String toString() {
        return "buffer(" + this.sink + ')';
    }

    public final BufferedSink writeBytes(int offset, int byteCount, byte[] bytes) {
        bytes.getClass();
        if (this.closed) {
            Logger5.error("closed");
            return null;
        } else {
            Buffer2 buffer = this.buffer;

            // Here the array comes last in the parameters while Buffer2.write takes it first;
            // offset and byteCount index into bytes.
            buffer.write(bytes, offset, byteCount);


            return this.emitCompleteSegments();
        }
    }

    public final BufferedSink write(byte[] bytes) {
        bytes.getClass();
        if (this.closed) {
            Logger5.error("closed");
            return null;
        } else {
            Buffer2 buffer = this.buffer;
            int length = bytes.length;

            buffer.write(bytes, 0, length);

            return this.emitCompleteSegments();
        }
    }

    public final BufferedSink writeByte(int value) {
        if (this.closed) {
            Logger5.error("closed");
            return null;
        } else {
            this.buffer.appendByte(value);
            return this.emitCompleteSegments();
        }
    }

    public final BufferedSink writeInt(int value) {
        if (this.closed) {
            Logger5.error("closed");
            return null;
        } else {
            this.buffer.appendInt(value);
            return this.emitCompleteSegments();
        }
    }

    public final BufferedSink writeShort(int value) {
        if (this.closed) {
            Logger5.error("closed");
            return null;
        } else {
            this.buffer.appendShort(value);
            return this.emitCompleteSegments();
        }
    }

    public final BufferedSink writeLong(long value) {
        if (this.closed) {
            Logger5.error("closed");
            return null;
        } else {
            this.buffer.appendLong(value);
            return this.emitCompleteSegments();
        }
    }

    /**
     * Moves byteCount bytes from source into this buffer, then forwards full segments; there is no
     * return value, so the closed case only logs.
     */
    public final void write(Buffer2 source, long byteCount) {
        source.getClass();
        if (this.closed) {
            Logger5.error("closed");
        } else {
            this.buffer.write(source, byteCount);
            this.emitCompleteSegments();
        }
    }

    public final int write(ByteBuffer source) {
        source.getClass();
        if (this.closed) {
            Logger5.error("closed");
            return 0;
        } else {
            // The returned count is what Buffer2 reports taking from source, independent of what
            // emitCompleteSegments then passes on; when closed the result is 0.
            int written = this.buffer.write(source);
            this.emitCompleteSegments();
            return written;
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
