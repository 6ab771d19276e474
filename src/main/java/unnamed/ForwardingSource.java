/*
 * Implements Source in one of two modes chosen by mode. Mode 0 runs read and close of another
 * ForwardingSource between enter and exit of an AsyncTimeout. Any other mode reads from an
 * InputStream into Buffer2 segments under a plain Timeout. primary and secondary hold different
 * types per mode and are cast on each call.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Source that either forwards to another source under an async timeout or
 * reads from an input stream.
 */
public final class ForwardingSource implements Source {
	public final int mode;
	public final Object primary;
	public final Object secondary;

	public ForwardingSource(Object asyncTimeout, int i, Object forwardingSource) {
		this.mode = i;
		this.primary = asyncTimeout;
		this.secondary = forwardingSource;
	}

	@Override
	public final long read(Buffer2 buffer2, long l) {
		try {
			switch (mode) {
				case 0: {
					AsyncTimeout asyncTimeout = (AsyncTimeout) primary;
					// getClass() works as a null check: a null buffer throws NullPointerException
					// before the timeout is entered.
					buffer2.getClass();
					ForwardingSource forwardingSource = (ForwardingSource) secondary;
					asyncTimeout.enter();
					long result;
					try {
						try {
							// Lets the IOException handler compile although the call declares none.
							if (false) {
								throw (IOException) null;
							}
							result = forwardingSource.read(buffer2, l);
						} catch (IOException e) {
							throw asyncTimeout.exit() ? asyncTimeout.timeoutException(e) : e;
						}
					} catch (Throwable e) {
						asyncTimeout.exit();
						throw e;
					}
					// When exit reports a timeout after a normal read, the result is discarded and
					// a timeout exception is thrown.
					if (asyncTimeout.exit()) {
						throw asyncTimeout.timeoutException(null);
					}
					return result;
				}
				default:
					InputStream input = (InputStream) primary;
					buffer2.getClass();
					Timeout timeout = (Timeout) secondary;
					try {
						timeout.checkDeadline();
						BufferSegment s = buffer2.writableSegment(1);
						// Reads no more than l and no more than the room left in the 8192-byte
						// segment: with l = 10000 and s.end = 100, limit is 8092.
						int limit = (int) Math.min(l, 8192 - s.end);
						int read = input.read(s.data, s.end, limit);
						if (read == -1) {
							// At end of stream, a segment that got no bytes is unlinked and
							// returned to the pool, so writableSegment leaves no empty segment
							// behind.
							if (s.start == s.end) {
								buffer2.head = s.pop();
								SegmentPool.recycle(s);
								return -1;
							} else
								return -1;
						} else {
							s.end += read;
							buffer2.size += read;
							return read;
						}
					} catch (AssertionError e) {
						// Only AssertionErrors that ErrorChecks identifies become IOException;
						// others propagate unchanged.
						if (ErrorChecks.isWrappedIoError(e)) {
							throw new IOException(e);
						}
						throw e;
					}
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	@Override
	public final void close() {
		try {
			switch (mode) {
				case 0: {
					AsyncTimeout asyncTimeout = (AsyncTimeout) primary;
					ForwardingSource delegate = (ForwardingSource) secondary;
					asyncTimeout.enter();

					try {
						try {
							// Lets the IOException handler compile although the call declares none.
							if (false) {
								throw (IOException) null;
							}
							delegate.close();
						} catch (IOException e) {
							throw asyncTimeout.exit() ? asyncTimeout.timeoutException(e) : e;
						}
					} catch (Throwable e) {
						asyncTimeout.exit();
						throw e;
					}
					if (asyncTimeout.exit()) {
						throw asyncTimeout.timeoutException(null);
					}
					return;
				}
				default:
					InputStream input = (InputStream) primary;
					input.close();
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	@Override
	public final Timeout timeout() {
		switch (mode) {
			case 0:
				return (AsyncTimeout) primary;
			default:
				return (Timeout) secondary;
		}
	}

	@Override
	public final String toString() {
		switch (mode) {
			case 0:
				return "AsyncTimeout.source(" + (ForwardingSource) secondary + ")";
			default:
				return "source(" + (InputStream) primary + ")";
		}
	}

	/**
	 * Throws t under a generic type so checked exceptions leave read and close without a throws
	 * clause; it never returns, and the callers' throw only ends the statement.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
		throw (T) t;
	}

}
