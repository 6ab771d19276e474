/*
 * Wraps a jj2 source, counts the bytes it delivers and checks them against an expected length,
 * where -1 means no limit. The first end of stream, exact length reached, close or IOException is
 * reported to the jk0 listener through notifyFailure. notifyFailure lets only one report through.
 * Errors from reading pass through that report and are then rethrown unchecked.
 */
package unnamed;

import java.io.IOException;
import java.net.ProtocolException;

public final class CountingSource implements jj2 {
    public long bytesRead;
    public final long expectedLength;
    /**
     * Cleared by the first read, or by a report without an exception while it is still set.
     */
    public boolean firstRead;
    public boolean closed;
    /**
     * Set by the first notifyFailure call whatever its outcome, so the listener hears from this
     * source once.
     */
    public boolean closedByFailure;
    public final jk0 listener;
    public final jj2 source;

    public CountingSource(jk0 listener, jj2 source, long expectedLength) {
        source.getClass();
        this.listener = listener;
        this.source = source;
        this.expectedLength = expectedLength;
        this.firstRead = true;
        // An empty body is complete before any read, so it is reported at once.
        if (expectedLength == 0L) {
            notifyFailure(null);
        }
    }

    public final void closeSource() throws IOException {
        this.source.close();
    }

    @Override
    public final void close() throws IOException {
        // Repeated close calls do nothing after the first.
        if (this.closed) {
            return;
        }
        this.closed = true;
        try {
            closeSource();
            notifyFailure(null);
        } catch (IOException e) {
            throw notifyFailure(e);
        }
    }

    public final IOException notifyFailure(IOException e) {
        if (this.closedByFailure) {
            // Later calls skip the listener and hand back the exception unchanged, possibly null.
            return e;
        }
        this.closedByFailure = true;
        if (e == null && this.firstRead) {
            this.firstRead = false;
        }
        return this.listener.a(true, false, e);
    }

    @Override
    public final long t(yp sink, long byteCount) {
        try {
            sink.getClass();
            if (!this.closed) {
                long read;
                long bytesRead;
                try {
                    // Keeps the IOException catch below legal whatever the delegate declares.
                    if (false) {
                        throw (IOException) null;
                    }
                    read = this.source.t(sink, byteCount);
                    if (this.firstRead) {
                        this.firstRead = false;
                    }
                    // End of stream counts as completion even if fewer bytes arrived than
                    // expected.
                    if (read == -1L) {
                        notifyFailure(null);
                        return -1L;
                    }
                    bytesRead = this.bytesRead;
                } catch (IOException e) {
                    throw notifyFailure(e);
                }
                long totalBytesRead = bytesRead + read;
                long expectedLength = this.expectedLength;
                try {
                    // With 10 expected and 6 already counted, a read of 5 makes 11 and fails as
                    // expected 10 bytes but received 11; the count stays at 6.
                    if (expectedLength != -1L && totalBytesRead > expectedLength) {
                        throw new ProtocolException("expected " + expectedLength + " bytes but received " + totalBytesRead);
                    }
                    this.bytesRead = totalBytesRead;
                    // Reaching the exact length reports completion without waiting for -1.
                    if (totalBytesRead == expectedLength) {
                        notifyFailure(null);
                    }
                    return read;
                } catch (IOException e) {
                    throw notifyFailure(e);
                }
            }
            w2.s("closed");
            return 0L;
        } catch (Throwable th) {
            // t declares no checked exceptions, so IOException and ProtocolException leave through
            // the unchecked cast in sneakyThrow.
            throw sneakyThrow(th);
        }
    }

    @Override
    public final eq2 timeout() {
        return this.source.timeout();
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(CountingSource.class.getSimpleName());
        stringBuilder.append("(");
        stringBuilder.append(this.source);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
