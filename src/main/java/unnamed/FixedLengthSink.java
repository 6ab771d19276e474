/*
 * Wraps a ByteSink and enforces a declared content length, where -1 means unlimited. write rejects
 * data past the limit and counts the bytes accepted, and close fails if fewer bytes arrived.
 * recordError reports a delegate IOException, or a successful close, to exchange.bodyComplete, and
 * responseErrored ensures that happens at most once.
 */
package unnamed;

import java.io.IOException;
import java.net.ProtocolException;

public final class FixedLengthSink implements ByteSink {
  public long bytesWritten;
  public final Exchange exchange;
  public final ByteSink delegate;
  public final long expectedLength;
  public boolean closed;
  public boolean responseErrored;

  public FixedLengthSink(Exchange exchange, ByteSink delegate, long contentLength) {
    if (delegate == null) throw new NullPointerException();
    this.exchange = exchange;
    this.delegate = delegate;
    this.expectedLength = contentLength;
  }

  public final void closeDelegate() throws IOException {
    delegate.close();
  }

  public final void flushDelegate() throws IOException {
    delegate.flush();
  }

  @Override
  public final void write(Buffer2 source, long byteCount) throws IOException {
    // After close, write reports through ErrorUtils.illegalState and returns without writing.
    if (closed) {
      ErrorUtils.illegalState("closed");
      return;
    }
    // The check runs before writing, so the delegate never receives the chunk that would overflow.
    // For example, with 100 expected and 90 written, a 20-byte write fails with "expected 100
    // bytes but received 110".
    if (expectedLength != -1L && bytesWritten + byteCount > expectedLength) {
      throw new ProtocolException("expected "
          + expectedLength + " bytes but received " + (bytesWritten + byteCount));
    }
    try {
      delegate.write(source, byteCount);
      // Bytes are counted only after the delegate accepts them.
      bytesWritten += byteCount;
    } catch (IOException e) {
      throw recordError(e);
    }
  }

  @Override
  public final void flush() throws IOException {
    try {
      flushDelegate();
    } catch (IOException e) {
      throw recordError(e);
    }
  }

  @Override
  public final Timeout timeout() {
    return delegate.timeout();
  }

  @Override
  public final void close() throws IOException {
    if (closed) return;
    // closed is set before the length check, so any later close returns at once, even after a
    // short-body ProtocolException.
    closed = true;
    if (expectedLength != -1L && bytesWritten != expectedLength) {
      throw new ProtocolException("unexpected end of stream");
    }
    try {
      closeDelegate();
      // Passing null reports normal completion to the exchange.
      recordError(null);
    } catch (IOException e) {
      throw recordError(e);
    }
  }

  public final IOException recordError(IOException e) {
    // Only the first call reaches the exchange; later calls return the exception unchanged.
    if (responseErrored) return e;
    responseErrored = true;
    return exchange.bodyComplete(false, true, e);
  }

  @Override
  public final String toString() {
    return getClass().getSimpleName() + "(" + delegate + ")";
  }
}
