/*
 * Output stream that forwards bytes to a DataSink while enforcing a declared length. Each write
 * counts bytes and rejects any that would exceed expectedLength; close marks the shared owner
 * closed and rejects a body shorter than declared. An expectedLength of -1 turns both checks off.
 */
package unnamed;

import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;

public final class FixedLengthOutputStream extends OutputStream {
    public final StreamOwner owner;
    public final DataSink sink;
    public long bytesWritten;
    public final long expectedLength;

    public FixedLengthOutputStream(StreamOwner owner, long fixedLength, DataSink scheduler) {
        this.bytesWritten = 0;
        this.expectedLength = fixedLength;
        this.sink = scheduler;
        this.owner = owner;
    }

    @Override
    public void write(int oneByte) throws ProtocolException, SocketTimeoutException {
        write(new byte[]{(byte) oneByte}, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws ProtocolException, SocketTimeoutException {
        // The closed flag lives on the owner, so writes after close fail, while flush on a closed
        // owner is silently skipped.
        if (owner.closed) {
            Preconditions2.fail("closed");
            return;
        }
        // Checked before counting or writing, so an overflowing write sends nothing; e.g. expected
        // 10 with 8 written, writing 3 throws reporting 11 received.
        if (expectedLength != -1 && bytesWritten + count > expectedLength) {
            throw new ProtocolException("expected " + expectedLength
                    + " bytes but received " + (bytesWritten + count));
        }
        bytesWritten += count;
        try {
            // the sink may throw InterruptedIOException without declaring it
            if (false) {
                throw (InterruptedIOException) null;
            }
            sink.writeBytes(offset, count, buffer);
        } catch (InterruptedIOException e) {
            // An interrupted write surfaces as a socket timeout carrying the original message.
            throw new SocketTimeoutException(e.getMessage());
        }
    }

    @Override
    public void flush() {
        if (!owner.closed) {
            sink.flush();
        }
    }

    @Override
    public void close() throws ProtocolException {
        // Closed is set before the length check, so the stream counts as closed even when close
        // throws, and in that case the sink is not closed.
        owner.closed = true;
        if (expectedLength != -1 && bytesWritten < expectedLength) {
            throw new ProtocolException("expected " + expectedLength
                    + " bytes but received " + bytesWritten);
        }
        sink.close();
    }
}
