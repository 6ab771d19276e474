/*
 * Manages one pooled WebSocket connection built on VivoWebSocket and an OkHttpClient, tracking its
 * life in the inherited `state` bit mask (handshake, open, idle, in use). doConnect either starts
 * a fresh handshake, reuses an idle open socket, or joins a handshake already running. A reused
 * socket is probed with a ping whose payload is the use mode, and the pong, or a 300 ms timeout
 * that rebuilds the socket, is handled on the Handler's looper. socketListener forwards callbacks
 * from the current socket to the session listener (`dispatcher`) and the event listener. close()
 * then either parks the socket as idle for the pool or destroys it. Shared fields are guarded by
 * `synchronized (this)` or are volatile, because socket callbacks and the looper run on different
 * threads.
 */
package com.vivo.speechsdk.module.net.websocket;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.speechsdk.common.utils.ILog;
import com.vivo.speechsdk.common.utils.LoggerManager;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.module.api.net.IConnectionPolicy;
import com.vivo.speechsdk.module.api.net.IHostSelector;
import com.vivo.speechsdk.module.api.net.WebSocketEventListener;
import com.vivo.speechsdk.module.api.net.WebSocketListener;
import com.vivo.speechsdk.module.net.utils.HttpHelper;

import java.util.Arrays;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.ByteString;

/**
 * Lets the pool look up, reuse, and evict this connection through idleAtTime, isAvailable, isIdle,
 * setIntoUse and destroy.
 */
public class WebSocket extends BaseWebSocketConnection implements WebSocketPool.PooledConnection {
    private static final String TAG = "WebSocket";

    /**
     * Handler message codes; all three are handled only in handlerCallback, on the looper passed
     * to the constructor.
     */
    private static final int MSG_PING = 100;
    private static final int MSG_PONG = 102;
    private static final int MSG_PING_TIMEOUT = 103;

    /**
     * Values of useMode. They also travel as the ping payload: "11" is sent, and onPong parses it
     * back to an int.
     */
    private static final int USE_MODE_IDLE = 10;
    private static final int USE_MODE_IN_USE = 11;
    /**
     * Milliseconds to wait for a pong after a reuse ping before the socket is rebuilt.
     */
    private static final int PING_DELAY = 300;

    /**
     * Removed from both paths in isAvailable, so a path ending in "-ali" matches the same path
     * without it.
     */
    private static final String ALI_SUFFIX = "-ali";

    /**
     * Codes that close() branches on: 1001 returns a pooled socket to idle, 1002 destroys it.
     */
    public static final int WS_PROTOCOL_CLOSE = 1000;
    public static final int WS_PROTOCOL_CANCEL = 1001;

    public static final int USER_STOP = 1002;

    private int connectionId;

    private ILog log;
    private IConnectionPolicy connectionPolicy;
    private WebSocketPool pool;
    private OkHttpClient config;

    private boolean inPool = true;
    private boolean reusable = true;
    private int pingInterval;
    private String description = "";

    private Handler handler;
    private DelegatingWebSocketListener dispatcher;
    private VivoWebSocket vivoSocket;

    /**
     * USE_MODE_IN_USE only while a reuse ping awaits its pong; pingListener hides ping results
     * from eventListener during that window.
     */
    private volatile int useMode = USE_MODE_IDLE;
    /**
     * Set to Long.MAX_VALUE while the connection is in use, so idleAtTime then reports no idle
     * start.
     */
    private volatile long idleSince; // 进入空闲状态的时间
    /**
     * Set by start(), cleared by cancel() and close(); onOpen reads it to decide whether to notify
     * the session or park the socket as idle.
     */
    private volatile boolean started = false;
    private volatile long lastPingTime;

    /**
     * Defaults to EMPTY so every callback site can call it without a null check.
     */
    private WebSocketEventListener eventListener = WebSocketEventListener.EMPTY;
    /**
     * Installed on the socket when a session ends but the connection stays pooled, so later frames
     * no longer reach socketListener.
     */
    private okhttp3.WebSocketListener poolListener = new WebSocketBase();


    public WebSocket(WebSocketPool pool, OkHttpClient config,
                     IConnectionPolicy connectionPolicy,
                     IHostSelector hostSelector, Looper mainLooper,
                     boolean inPool,
                     boolean reusable, int pingInterval, int connId) {
        super(reusable, hostSelector);
        // All ping, pong and timeout handling runs on this looper's thread, not on OkHttp's
        // callback threads.
        handler = new Handler(mainLooper, handlerCallback);

        this.connectionPolicy = connectionPolicy;
        this.pool = pool;
        this.config = config;
        this.inPool = inPool;
        this.reusable = reusable;

        // A new connection counts as idle from construction until it is first put into use.
        this.idleSince = System.currentTimeMillis();
        this.pingInterval = pingInterval;
        this.connectionId = connId;

        this.log = LoggerManager.getLogger(connId);
        this.dispatcher = new DelegatingWebSocketListener();
    }


    public synchronized void start() {
        // Takes effect only during the handshake or once open; a call on a closed or
        // never-connected connection changes nothing.
        if (checkState(1) || checkState(2)) {
            this.started = true;
        }
    }


    /**
     * 进入空闲状态，可能会被回收
     */
    private synchronized void setIntoIdle() {
        // Only an open connection can go idle. Example: open plus in use is 2 + 8 = 0b1010, which
        // becomes 0b0010 and then 0b0110 once the idle bit is set.
        if (checkState(2)) {
            long now = System.currentTimeMillis();
            log.i(TAG, "setIntoIdle " + now + " " + description);
            idleSince = now;
            // clear the in-use bit (8), set the idle bit (4)
            setState((state ^ (state & STATE_ACTIVE)) | STATE_IDLE);
        }
    }


    /**
     * 使用连接，不能被回收
     */
    @Override
    public synchronized void setIntoUse() {
        // Acts only on an idle connection, so a second call while in use sends no second probe.
        if (isIdle()) {
            idleSince = Long.MAX_VALUE;

            // open (2) and in use (8)
            setState(STATE_OPEN | STATE_ACTIVE);
            log.i(TAG, "setIntoUse " + description);
            useMode = USE_MODE_IN_USE;

            // ping the reused connection; a missing pong within PING_DELAY triggers a reconnect
            Message msg = handler.obtainMessage(MSG_PING, USE_MODE_IN_USE, 0);
            msg.sendToTarget();
        }
    }

    public void setWebSocketEventListener(WebSocketEventListener el) {
        this.eventListener = (el != null ? el : WebSocketEventListener.EMPTY);
    }


    /**
     * Runs on the constructor's looper and returns false, so Handler's own handleMessage still
     * runs after it.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            if (what == MSG_PING) {
                // Read when the pong arrives to log the round-trip time.
                lastPingTime = System.currentTimeMillis();
                // The payload is arg1 as text; setIntoUse passes 11, so "11" is sent.
                vivoSocket.detectLatency(String.valueOf(msg.arg1));
                // onPong removes this pending timeout. If no pong arrives within PING_DELAY, the
                // MSG_PING_TIMEOUT branch rebuilds the socket.
                handler.sendMessageDelayed(Message.obtain(handler, MSG_PING_TIMEOUT, msg.arg1, 0), PING_DELAY);
            } else if (what == MSG_PONG) {
                synchronized (WebSocket.this) {
                    // Only a pong that arrives while useMode is still in use counts; a pong that
                    // arrives after useMode was reset is ignored.
                    if (useMode == USE_MODE_IN_USE) {
                        // If a rebuild already put the connection back into the handshake, the
                        // reuse is only logged; the new socket's onOpen will notify the session.
                        if (checkState(1)) {
                            log.w(TAG, "open by reuse 0 | " + Integer.toBinaryString(state) + " " + description);
                        } else {
                            long dur = (System.currentTimeMillis() - lastPingTime);
                            log.i(TAG, "open by reuse 1 | " + Integer.toBinaryString(state) + " dur=" + dur + " " + description);
                            // Takes the socket back from poolListener so frames reach the new
                            // session through socketListener.
                            vivoSocket.setListener(socketListener);
                            eventListener.onStart();
                            eventListener.onOpen(true);
                            // Argument 1 marks an open by reuse; socketListener.onOpen passes 0
                            // for a fresh handshake.
                            dispatcher.onOpen(1);
                            // Ends the probe window, so later ping results reach eventListener
                            // again.
                            useMode = USE_MODE_IDLE;
                        }
                    } else {
                        useMode = USE_MODE_IDLE;
                    }
                }
            } else if (what == MSG_PING_TIMEOUT) {
                log.w(TAG, "connect ping time out | reconnect");
                useMode = USE_MODE_IDLE;
                // The new socket is assigned before the old one is closed, so the old socket's
                // close callbacks fail the identity checks in socketListener and are dropped.
                VivoWebSocket tmp = vivoSocket;
                vivoSocket = createSocket(request(), socketListener);
                if (tmp != null) {
                    log.i(TAG, "socket.close()");
                    tmp.close(WS_PROTOCOL_CLOSE, null);
                }
            }
            return false;
        }
    };


    /**
     * Sets the handshake state and attaches pingListener before connect(), so a pong cannot arrive
     * before the listener is in place.
     */
    public VivoWebSocket createSocket(Request request, okhttp3.WebSocketListener webSocketCallback) {
        Random r = new Random();
        // A pingInterval of 0 falls back to the OkHttpClient's own ping interval.
        int interval = pingInterval == 0 ? config.pingIntervalMillis() : pingInterval;
        VivoWebSocket newWebSocket = new VivoWebSocket(request, webSocketCallback, r, interval);
        setState(STATE_HAND_SHAKE);
        eventListener.onStart();
        newWebSocket.setPingListener(pingListener);
        newWebSocket.connect(config);
        return newWebSocket;
    }

    public void cancel() {
        this.started = false;
        // Only an open socket is cancelled and closed with USER_STOP; `started` is cleared in
        // every case.
        if (vivoSocket != null && checkState(2)) {
            vivoSocket.cancel();
            vivoSocket.close(USER_STOP, null);
            log.d(TAG, "WebSocket cancel");
        }
    }

    /**
     * Returns false when there is no socket, the text is null or the connection is not open;
     * otherwise returns the socket's own result.
     */
    public boolean send(String text) {
        if (vivoSocket != null && text != null) {
            if (checkState(2)) {
                return vivoSocket.send(text);
            }
        }
        return false;
    }

    public boolean send(byte[] data) {
        if (vivoSocket != null && data != null) {
            if (checkState(2)) {
                // Copies the caller's array, so changes the caller makes after this call do not
                // touch the queued frame.
                return vivoSocket.send(ByteString.of(Arrays.copyOf(data, data.length)));
            }
        }
        return false;
    }

    public synchronized void ping(String data) {
        if (vivoSocket != null) {
            if (checkState(2)) {
                // Pings only a connection that is both open and in use.
                if (checkState(8)) {
                    vivoSocket.detectLatency(data);
                }
            }
        }
    }


    public synchronized void realClose() {
        // Closes the socket with code 1000 without touching state or the pool; vivoSocket must
        // already exist.
        vivoSocket.close(1000, null);
    }


    public synchronized boolean close(int i, String s) {
        this.started = false;
        if (vivoSocket == null) {
            return false;
        }
        // A never-connected connection has nothing to close and reports false.
        if (state == STATE_NOT_YET_CONNECTED) {
            return false;
        }
        // A reusable pooled socket cancelled during the handshake is kept for the pool rather than
        // torn down, and false is returned.
        if (inPool && i == WS_PROTOCOL_CANCEL && checkState(1) && reusable) {
            setIntoIdle();
            return false;
        }
        // Open and healthy: 1001 and 1002 are handled below, and any other code returns true
        // without changing anything.
        if (!checkState(1) && isHealthy()) {
            if (i == WS_PROTOCOL_CANCEL) {
                if (inPool) {
                    // The session listener is notified, then detached, so nothing after "session
                    // end" reaches it while the socket sits idle.
                    vivoSocket.setListener(poolListener);
                    dispatcher.onClosed(i, "session end");
                    eventListener.onClosed(i, "session end");
                    dispatcher.setDelegate(null);
                    setIntoIdle();
                } else {
                    dispatcher.onClosed(i, "not in pool");
                    eventListener.onClosed(i, "not in pool");
                    dispatcher.setDelegate(null);
                    log.i(TAG, "not in pool | destroy " + description);
                    destroy();
                }
            }
            if (i == USER_STOP) {
                log.i(TAG, "client call | destroy " + description);
                dispatcher.onClosed(i, "client call");
                eventListener.onClosed(i, "client call");
                dispatcher.setDelegate(null);
                destroy();
            }
            return true;
        }
        // Covers a connection that is still in the handshake or is not healthy; it is always
        // destroyed.
        log.i(TAG, "unHealthy state " + state + " code " + i + " " + description);
        destroy();
        return true;
    }

    @Override
    public long idleAtTime() {
        return idleSince;
    }

    @Override
    public boolean isAvailable(Uri newUri) {
        // Any exception is logged, and the connection is then reported as unavailable.
        try {
            String oldPath, newPath;
            Uri uri = Uri.parse(request().url().toString());
            newPath = newUri.getScheme() + newUri.getAuthority() + newUri.getPath();
            oldPath = uri.getScheme() + uri.getAuthority() + uri.getPath();
            log.i(TAG, StringUtils.concat("state ", Integer.toBinaryString(state),
                    " new | ", newPath, " old | ", oldPath, " ", description));
            boolean available = true;
            if (connectionPolicy != null) {
                available = connectionPolicy.isAvailable(newUri, uri);
            }
            if (newPath.replace(ALI_SUFFIX, "").equals(oldPath.replace(ALI_SUFFIX, ""))) {
                // Reuse needs all three: matching paths, a connection that is idle or still
                // handshaking, and the policy's approval when a policy is set.
                if (isIdle() || checkState(1)) {
                    if (available) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            log.w(TAG, e.getMessage());
        }
        return false;
    }

    @Override
    public synchronized void destroy() {
        int oldState = state;
        // bit 1: the handshake is still in progress
        boolean needCancel = (oldState & 1) != 0;
        //CLOSED
        setState(STATE_CLOSED);
        log.i(TAG, "destroy | state " + Integer.toBinaryString(oldState) + " " + description);
        // A socket cancelled mid-handshake gets no close handshake, so both listeners are told
        // directly with code 1003.
        if (needCancel) {
            log.i(TAG, "socket --cancel-- " + description);
            vivoSocket.cancel();
            dispatcher.onClosed(1003, "cancel ");
            eventListener.onClosed(1003, "cancel ");
        }

        // A second destroy sees STATE_CLOSED, so the connection is removed from the pool only
        // once.
        if (oldState != STATE_CLOSED) {
            pool.removeConnection(this);
        }

        if (vivoSocket != null) {
            log.i(TAG, "socket close(1000, null) ");
            vivoSocket.close(WS_PROTOCOL_CLOSE, null);
        }
    }


    @Override
    public void doConnect(Request request, WebSocketListener webSocketListener) {
        // The delegate is set first, so every branch below reports to the new session.
        synchronized (this) {
            dispatcher.setDelegate(webSocketListener);
            // Fresh connection: describe it, log whether this is a retry, and start the handshake.
            if (state == STATE_NOT_YET_CONNECTED) {
                description = HttpHelper.describeUrl(request.url().toString()) + " " + connectionId;

                log.i(TAG, (getRetryCount() > 0 ? "reconnect " : "connect ") + "建立握手连接 retry=" + getRetryCount() + " host=" + request.url().host() + " " + description);
                vivoSocket = createSocket(request, socketListener);
            } else if (checkState(2)) {
                log.i(TAG, "connect 复用已经打开的连接，回调onOpen " + description);
                setIntoUse();
            } else if (checkState(1)) {
                log.i(TAG, "正在连接... " + description);
                if (vivoSocket != null) {
                    eventListener.onStart();
                    vivoSocket.setPingListener(pingListener);
                }
            } else {
                log.w(TAG, "not healthy conn ... " + description + " " + Integer.toBinaryString(state));
            }
        }

    }


    @Override
    public boolean isIdle() {
        return checkState(4);
    }

    @Override
    public long connectTimeout() {
        return config.connectTimeoutMillis();
    }

    @Override
    public int getId() {
        return connectionId;
    }

    private VivoWebSocket.PingListener pingListener = new VivoWebSocket.PingListener() {
        @Override
        public void onPing(boolean success, String msg) {
            // Ping results are hidden while a reuse probe is in flight.
            if (useMode != USE_MODE_IN_USE) {
                eventListener.onPing(success, msg);
            }
        }

        @Override
        public void onPong(String data) {
            // A payload that is not a number is treated as USE_MODE_IDLE and only logged.
            int mode;
            try {
                mode = Integer.parseInt(data);
            } catch (NumberFormatException e) {
                log.w(TAG, "playload=" + data + " " + description);
                mode = USE_MODE_IDLE;
            }
            eventListener.onPong(data);
            // The pong is handed to the looper thread, where handlerCallback checks useMode under
            // the lock.
            handler.obtainMessage(MSG_PONG, mode, 0).sendToTarget();
            // Cancels the rebuild scheduled by the MSG_PING branch.
            handler.removeMessages(MSG_PING_TIMEOUT);
        }
    };

    /**
     * Every callback first checks that it comes from the current vivoSocket, because a rebuilt or
     * replaced socket can still deliver events.
     */
    private okhttp3.WebSocketListener socketListener = new okhttp3.WebSocketListener() {

        @Override
        public void onOpen(okhttp3.WebSocket webSocket, Response response) {
            if (webSocket == vivoSocket) {
                synchronized (WebSocket.this) {
                    // Only a connection still in the handshake moves to open; eventListener hears
                    // of the open even when the session does not.
                    if (checkState(1)) {
                        eventListener.onOpen(false);
                        // Without start(), the socket opens straight into idle for the pool and
                        // the session is not told.
                        if (started) {
                            idleSince = Long.MAX_VALUE;
                            setState(STATE_OPEN | STATE_ACTIVE);
                            log.i(TAG, "onOpen " + description + " " + Integer.toBinaryString(state));
                            dispatcher.onOpen(0);
                        } else {
                            idleSince = System.currentTimeMillis();
                            setState(STATE_OPEN | STATE_IDLE);
                            log.w(TAG, "onOpen but user not started, don't notify " + description + " " + Integer.toBinaryString(state));
                        }
                    } else if (isIdle()) {
                        log.i(TAG, "onOpen but already idle" + description);
                    } else {
                        WebSocket.this.destroy();
                    }
                }
                // Runs outside the lock for every open of the current socket, including the branch
                // that destroyed it.
                onConnectSuccess();
            } else {
                log.w(TAG, "drop onOpen websocket object not same");
            }
        }

        @Override
        public void onClosing(okhttp3.WebSocket webSocket, int code, String reason) {
            if (webSocket != vivoSocket) {
                log.w(TAG, "drop onClosing websocket object not same");
                return;
            }
            log.d(TAG, "onClosing " + description);
            // The state changes before the listeners are called, so a listener that reads it sees
            // CLOSING.
            setState(STATE_CLOSING);
            eventListener.onClosing(code, reason);
            dispatcher.onClosing(code, reason);
        }

        @Override
        public void onClosed(okhttp3.WebSocket webSocket, int code, String reason) {
            if (webSocket != vivoSocket) {
                log.w(TAG, "drop onClosed websocket object not same");
                return;
            }
            log.d(TAG, "onClosed " + description);
            setState(STATE_CLOSED);
            eventListener.onClosed(code, reason);
            dispatcher.onClosed(code, reason);
        }

        @Override
        public void onMessage(okhttp3.WebSocket webSocket, ByteString bytes) {
            if (webSocket != vivoSocket) {
                log.w(TAG, "drop onMessage2 websocket object not same");
                return;
            }
            // When trackingDisabled is set, per-message logging is skipped; the frames are still
            // forwarded.
            if (!trackingDisabled) {
                log.d(TAG, "onMessage bytes " + description);
            }
            // Null payloads are skipped; toByteArray is called once per listener, so each listener
            // gets its own array.
            if (bytes != null) {
                eventListener.onMessage(bytes.toByteArray());
                dispatcher.onMessage(bytes.toByteArray());
            }
        }

        @Override
        public void onMessage(okhttp3.WebSocket webSocket, String text) {
            if (webSocket != vivoSocket) {
                log.w(TAG, "drop onMessage1 websocket object not same");
                return;
            }
            if (!trackingDisabled) {
                log.d(TAG, "onMessage string text " + description);
            }
            eventListener.onMessage(text);
            dispatcher.onMessage(text);
        }

        @Override
        public void onFailure(okhttp3.WebSocket webSocket, Throwable t, Response response) {
            String error = null;
            StringBuilder stringBuilder = new StringBuilder();
            if (webSocket == vivoSocket) {
                stringBuilder.append("onFailure | ");
                error = readBodyString(response);
                // The status code is 0 when the failure came with no HTTP response.
                eventListener.onFailure(t, response != null ? response.code() : 0, error);
                int retry;
                try {
                    // A nonzero result leaves the connection as it is; a throw is logged and
                    // treated as 0.
                    retry = onConnectFailed(t);
                } catch (Throwable e) {
                    log.w(TAG, "onConnectFailed | " + e.getMessage() + " " + description);
                    retry = 0;
                }
                // 已关闭时不再回调
                if (retry == 0 && state != STATE_CLOSED) {
                    // The error state is set, then destroy() sets CLOSED and removes the
                    // connection from the pool, all before the session is told of the failure.
                    setState(STATE_ERROR);
                    destroy();
                    dispatcher.onFailure(t, response != null ? response.code() : 0, error);
                }
            } else {
                stringBuilder.append("drop onFailure | ");
            }
            // The cause is logged for both current and dropped sockets; a null Throwable shows as
            // "null".
            stringBuilder.append(t != null ? t.getMessage() : "null").append(" ").append(description);

            log.w(TAG, stringBuilder.toString());
        }
    };
}
