package com.vivo.speechsdk.module.net.websocket;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.Exchange;
import okhttp3.internal.connection.RealCall;
import okhttp3.internal.ws.RealWebSocket;
import okio.BufferedSink;
import okio.ByteString;
import okio.Okio;

/**
 * The SDK's own websocket client under WebSocket (the pooled, monitored connection): the upgrade
 * runs as an okhttp call, then frames go through WebSocketReader and WebSocketWriter. Unlike
 * okhttp's websocket it sends pings on request (detectLatency) and reports them and their pongs
 * to a PingListener, and its listener can be swapped while it stays open, so a pooled connection
 * can pass from one session to the next. Events name this object as their socket.
 */
public class VivoWebSocket implements okhttp3.WebSocket {

    /**
     * Pings sent through detectLatency and the pongs that come back, with their payload.
     */
    public interface PingListener {

        void onPing(boolean success, String payload);

        void onPong(String payload);
    }

    /** Queued bytes above which a send fails and the socket is closed, as okhttp does. */
    private static final long MAX_QUEUE_SIZE = 16 * 1024 * 1024;
    /** Wait for the server's close before the connection is cut. */
    private static final long CANCEL_AFTER_CLOSE_MS = 60 * 1000;

    private final Request request;
    private final Random random;
    private final int pingInterval;
    private final String key;
    private final AtomicLong queueSize = new AtomicLong();
    private final ScheduledThreadPoolExecutor writerExecutor = new ScheduledThreadPoolExecutor(1);

    private volatile okhttp3.WebSocketListener listener;
    private volatile PingListener pingListener;
    private Call call;
    private RealWebSocket.Streams streams;
    private WebSocketReader reader;
    private volatile WebSocketWriter writer;
    private volatile boolean failed;
    private volatile boolean enqueuedClose;
    private volatile boolean sentClose;
    private boolean finished;
    private volatile int receivedCloseCode = -1;
    private String receivedCloseReason;

    /**
     * @param pingInterval ms between keep-alive pings, 0 for none
     */
    public VivoWebSocket(Request request, okhttp3.WebSocketListener listener, Random random, int pingInterval) {
        this.request = request;
        this.listener = listener;
        this.random = random;
        this.pingInterval = pingInterval;
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        this.key = ByteString.of(nonce).base64();
        // Once the socket has ended, a pending close timeout is dropped.
        writerExecutor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
    }

    public void connect(OkHttpClient client) {
        OkHttpClient wsClient = client.newBuilder()
                .eventListener(EventListener.NONE)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .build();
        Request upgrade = request.newBuilder()
                .header("Upgrade", "websocket")
                .header("Connection", "Upgrade")
                .header("Sec-WebSocket-Key", key)
                .header("Sec-WebSocket-Version", "13")
                .build();
        call = new RealCall(wsClient, upgrade, true);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call c, Response response) {
                try {
                    checkUpgrade(response);
                    Exchange exchange = response.exchange();
                    streams = exchange.newWebSocketStreams();
                } catch (IOException e) {
                    failWebSocket(e, response);
                    response.close();
                    return;
                }
                reader = new WebSocketReader(true, streams.getSource(), new FrameReceiver());
                writer = new WebSocketWriter(true, streams.getSink(), random);
                if (pingInterval > 0) {
                    try {
                        writerExecutor.scheduleAtFixedRate(new Runnable() {
                            @Override
                            public void run() {
                                writeControl(WebSocketProtocol.OPCODE_PING, ByteString.EMPTY);
                            }
                        }, pingInterval, pingInterval, TimeUnit.MILLISECONDS);
                    } catch (RejectedExecutionException ignored) {
                        // cancelled while the upgrade ran
                    }
                }
                listener.onOpen(VivoWebSocket.this, response);
                // Frames are read on this thread until the server's close arrives.
                try {
                    while (receivedCloseCode == -1) {
                        reader.readNextFrame();
                    }
                } catch (Exception e) {
                    failWebSocket(e, null);
                }
            }

            @Override
            public void onFailure(Call c, IOException e) {
                failWebSocket(e, null);
            }
        });
    }

    private void checkUpgrade(Response response) throws ProtocolException {
        if (response.code() != 101) {
            throw new ProtocolException("Expected HTTP 101 response but was '"
                    + response.code() + " " + response.message() + "'");
        }
        if (!"Upgrade".equalsIgnoreCase(response.header("Connection"))
                || !"websocket".equalsIgnoreCase(response.header("Upgrade"))) {
            throw new ProtocolException("Expected 'Connection: Upgrade' and 'Upgrade: websocket'");
        }
        String accept = response.header("Sec-WebSocket-Accept");
        String expected = WebSocketProtocol.computeAcceptKey(key);
        if (!expected.equals(accept)) {
            throw new ProtocolException("Expected 'Sec-WebSocket-Accept' header value '"
                    + expected + "' but was '" + accept + "'");
        }
        if (response.exchange() == null) {
            throw new ProtocolException("Web Socket exchange missing");
        }
    }

    public void setListener(okhttp3.WebSocketListener listener) {
        this.listener = listener;
    }

    public void setPingListener(PingListener pingListener) {
        this.pingListener = pingListener;
    }

    /**
     * Sends a ping carrying payload; the PingListener hears whether it went out and, later, its
     * pong.
     */
    public void detectLatency(final String payload) {
        if (failed || enqueuedClose) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                boolean sent = writeControl(WebSocketProtocol.OPCODE_PING, ByteString.encodeUtf8(payload));
                PingListener ping = pingListener;
                if (ping != null) {
                    ping.onPing(sent, payload);
                }
            }
        });
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public long queueSize() {
        return queueSize.get();
    }

    @Override
    public boolean send(String text) {
        return send(ByteString.encodeUtf8(text), WebSocketProtocol.OPCODE_TEXT);
    }

    @Override
    public boolean send(ByteString bytes) {
        return send(bytes, WebSocketProtocol.OPCODE_BINARY);
    }

    private boolean send(final ByteString data, final int opcode) {
        if (failed || enqueuedClose || writer == null) {
            return false;
        }
        if (queueSize.get() + data.size() > MAX_QUEUE_SIZE) {
            close(WebSocketProtocol.CLOSE_GOING_AWAY, null);
            return false;
        }
        queueSize.addAndGet(data.size());
        return post(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedSink sink = Okio.buffer(writer.newMessageSink(opcode, data.size()));
                    sink.write(data);
                    sink.close();
                    // The writer emits only complete segments of a data frame; the rest goes out
                    // now.
                    writer.sink.flush();
                } catch (Exception e) {
                    failWebSocket(e, null);
                } finally {
                    queueSize.addAndGet(-data.size());
                }
            }
        });
    }

    /**
     * Starts the close handshake. Before the socket is open the connection is cut instead.
     */
    @Override
    public boolean close(final int code, final String reason) {
        if (code != 0) {
            WebSocketProtocol.checkCloseCode(code);
        }
        synchronized (this) {
            if (failed || enqueuedClose) {
                return false;
            }
            enqueuedClose = true;
        }
        if (writer == null) {
            cancel();
            return true;
        }
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    writer.writeClose(code, reason == null ? null : ByteString.encodeUtf8(reason));
                } catch (Exception e) {
                    failWebSocket(e, null);
                    return;
                }
                sentClose = true;
                if (receivedCloseCode != -1) {
                    finish(receivedCloseCode, receivedCloseReason);
                } else {
                    try {
                        writerExecutor.schedule(new Runnable() {
                            @Override
                            public void run() {
                                cancel();
                            }
                        }, CANCEL_AFTER_CLOSE_MS, TimeUnit.MILLISECONDS);
                    } catch (RejectedExecutionException ignored) {
                        // the socket ended meanwhile
                    }
                }
            }
        });
        return true;
    }

    @Override
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
        closeStreams();
    }

    /**
     * Runs a write on the writer thread; false once the socket has ended.
     */
    private boolean post(Runnable task) {
        try {
            writerExecutor.execute(task);
            return true;
        } catch (RejectedExecutionException e) {
            return false;
        }
    }

    private boolean writeControl(int opcode, ByteString payload) {
        WebSocketWriter current = writer;
        if (current == null || failed) {
            return false;
        }
        try {
            if (opcode == WebSocketProtocol.OPCODE_PING) {
                current.writePing(payload);
            } else {
                current.writePong(payload);
            }
            return true;
        } catch (Exception e) {
            failWebSocket(e, null);
            return false;
        }
    }

    /**
     * Both sides have sent their close: the connection ends and the listener hears onClosed.
     */
    private void finish(int code, String reason) {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
        }
        closeStreams();
        listener.onClosed(this, code, reason);
    }

    private void failWebSocket(Exception e, Response response) {
        synchronized (this) {
            if (failed) {
                return;
            }
            failed = true;
        }
        closeStreams();
        listener.onFailure(this, e, response);
    }

    private void closeStreams() {
        writerExecutor.shutdown();
        RealWebSocket.Streams current = streams;
        if (current != null) {
            try {
                current.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Frames read from the server.
     */
    private final class FrameReceiver implements WebSocketReader.FrameCallback {

        @Override
        public void onReadMessage(String text) {
            listener.onMessage(VivoWebSocket.this, text);
        }

        @Override
        public void onReadMessage(ByteString bytes) {
            listener.onMessage(VivoWebSocket.this, bytes);
        }

        @Override
        public void onReadPing(final ByteString payload) {
            if (!failed && !sentClose) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        writeControl(WebSocketProtocol.OPCODE_PONG, payload);
                    }
                });
            }
        }

        @Override
        public void onReadPong(ByteString payload) {
            PingListener ping = pingListener;
            if (ping != null) {
                ping.onPong(payload.utf8());
            }
        }

        @Override
        public void onReadClose(int code, String reason) {
            receivedCloseReason = reason;
            receivedCloseCode = code;
            listener.onClosing(VivoWebSocket.this, code, reason);
            if (sentClose) {
                finish(code, reason);
            }
        }
    }
}
