/*
 * A ByteSink with two modes selected by kind. Kind 0 wraps another WrappingSink and brackets each
 * write, flush and close with the AsyncTimeout's enter and exit, turning a timed-out operation
 * into the timeout's exception. Kind 1 writes buffer segments straight to an OutputStream and
 * checks the timeout before each segment. A kind 0 sink over a kind 1 sink splits large writes
 * into chunks of about 64 KiB.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class WrappingSink implements ByteSink {

    /**
     * 0 means target is a WrappingSink guarded by the timeout, and 1 means target is an
     * OutputStream.
     */
    public final int kind;
    public final Object target;
    public final AsyncTimeout timeout;

    public WrappingSink(AsyncTimeout asyncTimeout, WrappingSink bufferSegmentProcessor) {
        this.kind = 0;
        this.timeout = asyncTimeout;
        this.target = bufferSegmentProcessor;
    }

    public WrappingSink(OutputStream outputStream, AsyncTimeout asyncTimeout) {
        this.kind = 1;
        this.target = outputStream;
        this.timeout = asyncTimeout;
    }

    public final void close() throws IOException {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                WrappingSink wrappingSink = (WrappingSink) obj;
                AsyncTimeout asyncTimeout = this.timeout;
                // enter must come before the call, and every path must reach exit so the timeout
                // stops watching this operation.
                asyncTimeout.enter();
                try {
                    try {
                        wrappingSink.close();
                    } catch (IOException e) {
                        // If exit reports that the timeout fired, the I/O error is wrapped as a
                        // timeout exception with the original as its cause; otherwise the error is
                        // rethrown as is.
                        throw asyncTimeout.exit() ? asyncTimeout.newTimeoutException(e) : e;
                    }
                } catch (Throwable th) {
                    asyncTimeout.exit();
                    throw th;
                }
                // Even a call that succeeded throws a timeout exception with no cause if the
                // deadline passed while it ran.
                if (asyncTimeout.exit()) {
                    throw asyncTimeout.newTimeoutException(null);
                }
                return;
            default:
                ((OutputStream) obj).close();
                return;
        }
    }

    public final void flush() throws IOException {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                WrappingSink wrappingSink = (WrappingSink) obj;
                AsyncTimeout asyncTimeout = this.timeout;
                asyncTimeout.enter();
                try {
                    try {
                        wrappingSink.flush();
                    } catch (IOException e) {
                        throw asyncTimeout.exit() ? asyncTimeout.newTimeoutException(e) : e;
                    }
                } catch (Throwable th) {
                    asyncTimeout.exit();
                    throw th;
                }
                // As in close, a flush that finished after the deadline still ends in a timeout
                // exception.
                if (asyncTimeout.exit()) {
                    throw asyncTimeout.newTimeoutException(null);
                }
                return;
            default:
                ((OutputStream) obj).flush();
                break;
        }
    }

    public final Timeout timeout() {
        switch (this.kind) {
            default:
                // Both kinds return the same AsyncTimeout.
                return this.timeout;
        }
    }

    public final String toString() {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                // Names the sink by its wrapped target; the string differs by kind.
                return "AsyncTimeout.sink(" + ((WrappingSink) obj) + ")";
            default:
                return "sink(" + ((OutputStream) obj) + ")";
        }
    }

    public final void write(Buffer2 buffer, long j) throws IOException {
        Object obj = this.target;
        AsyncTimeout asyncTimeout = this.timeout;
        switch (this.kind) {
            case 0:
                KeyboardSettingsMigrator.checkRange(buffer.size, 0, j);
                long byteCount = j;
                while (byteCount > 0) {
                    BufferSegment segment = buffer.head;
                    // collects whole segments until at least 64 KiB or all remaining bytes
                    long j2 = 0;
                    // Whole segments are added until the total reaches 65536 or covers the
                    // remaining byteCount, which then caps the chunk. For example, with 8192-byte
                    // segments and 100000 bytes, the first chunk is 8 segments (65536) and the
                    // second is capped at 34464.
                    while (j2 < 65536) {
                        j2 += (long) (segment.limit - segment.pos);
                        if (j2 < byteCount) {
                            segment = segment.next;
                        } else {
                            j2 = byteCount;
                            break;
                        }
                    }
                    WrappingSink wrappingSink = (WrappingSink) obj;
                    asyncTimeout.enter();
                    try {
                        try {
                            // The inner write consumes j2 bytes from the head of the buffer, which
                            // is why the next round starts again from buffer.head.
                            wrappingSink.write(buffer, j2);
                        } catch (IOException e) {
                            throw asyncTimeout.exit() ? asyncTimeout.newTimeoutException(e) : e;
                        }
                    } catch (Throwable th) {
                        asyncTimeout.exit();
                        throw th;
                    }
                    if (asyncTimeout.exit()) {
                        throw asyncTimeout.newTimeoutException(null);
                    }
                    // Each chunk gets its own enter and exit, so the deadline applies to each
                    // chunk rather than to the whole write.
                    byteCount -= j2;
                }
                return;
            default:
                KeyboardSettingsMigrator.checkRange(buffer.size, 0, j);
                while (j > 0) {
                    // The deadline is checked before each segment, because a blocking OutputStream
                    // write cannot be interrupted by the timeout.
                    asyncTimeout.throwIfReached();
                    BufferSegment segment2 = buffer.head;
                    // Writes the smaller of the bytes left and the bytes in the head segment. For
                    // example, 10000 bytes over an 8192-byte head gives 8192 now and 1808 from the
                    // next segment.
                    int min = (int) Math.min(j, (long) (segment2.limit - segment2.pos));
                    ((OutputStream) obj).write(segment2.data, segment2.pos, min);
                    segment2.pos += min;
                    j -= (long) min;
                    buffer.size -= (long) min;
                    // A fully written segment is unlinked from the buffer and returned to the pool
                    // for reuse.
                    if (segment2.pos == segment2.limit) {
                        buffer.head = segment2.pop();
                        SegmentPool.recycle(segment2);
                    }
                }
                break;
        }
    }

}
