/*
 * A repeating writer task that sends a keep-alive ping on either a multiplexed connection or a web
 * socket, chosen by kind. It fails the target when the previous ping got no answer. Counters are
 * checked and updated while holding the target's monitor; the write and any failure handling run
 * after the lock is released. runOnce returns timeoutNanos, or -1 after it fails a multiplexed
 * connection.
 */
package unnamed;

import java.io.IOException;
import java.net.SocketTimeoutException;

public final class PingTimeoutTask extends AbstractWriterTask {

    // 0 pings a multiplexed connection, any other value a web socket
    public final int kind;
    public final Object target;
    public final long timeoutNanos;

    public PingTimeoutTask(String str, Object target, long timeoutNanos, int kind) {
        super(str, true);
        this.kind = kind;
        this.target = target;
        this.timeoutNanos = timeoutNanos;
    }

    @Override
    public final long runOnce() {
        switch (kind) {
            case 0:
                MultiplexedConnection connection = (MultiplexedConnection) target;
                boolean degradedPing = false;
                synchronized (connection) {
                    // Fewer pongs than pings means the last ping went unanswered; for example, 3
                    // sent and 2 received fails the connection instead of sending a fourth.
                    if (connection.pongsReceived < connection.pingsSent) {
                        degradedPing = true;
                    } else {
                        connection.pingsSent++;
                    }
                }
                if (degradedPing) {
                    // The failure is reported outside the lock and without a cause.
                    connection.failConnection(2, 2, null);
                    return -1L;
                }
                try {
                    // The ping is written outside the lock. A write error fails the connection,
                    // but the interval is still returned.
                    connection.writer.ping(1, 0, false);
                } catch (IOException e) {
                    connection.failConnection(2, 2, e);
                }
                return timeoutNanos;
            default:
                WebSocketSession stream = (WebSocketSession) target;
                int degradedPingsBefore = -1;
                FrameWriter transport = null;
                synchronized (stream) {
                    if (!stream.failed) {
                        transport = stream.writer;
                        if (transport != null) {
                            // A pong still awaited from the previous ping marks a missed reply;
                            // the count before this increment is kept for the error text.
                            if (stream.awaitingPong) {
                                degradedPingsBefore = stream.sentPingCount;
                            }
                            // The count and the awaiting flag are updated even when a miss is
                            // detected, and the failure is reported after the lock is released.
                            stream.sentPingCount++;
                            stream.awaitingPong = true;
                        }
                    }
                }
                if (transport == null) {
                    // The socket has failed or has no writer.
                    return timeoutNanos;
                }
                if (degradedPingsBefore != -1) {
                    // For example, a sentPingCount of 5 on entry reports 4 successful ping/pongs.
                    stream.failWebSocket(new SocketTimeoutException("sent ping but didn't receive pong within "
                        + stream.pingIntervalMillis + "ms (after " + (degradedPingsBefore - 1)
                        + " successful ping/pongs)"), null);
                } else {
                    try {
                        // Opcode 9 is the web socket ping frame, sent here with an empty payload.
                        transport.writeControlFrame(9, ByteStringBase.EMPTY);
                    } catch (IOException e) {
                        stream.failWebSocket(e, null);
                    }
                }
                return timeoutNanos;
        }
    }
}
