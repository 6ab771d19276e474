/*
 * Wraps an OkHttp WebSocket so that one pooled socket can serve several sessions in turn. A single
 * okhttp3 listener forwards every protocol callback both to an event listener and to a
 * DelegatingWebSocketListener, whose delegate doConnect swaps for each session. doConnect either
 * starts a handshake or replays onOpen on a socket that is already open. close either returns a
 * reusable pooled socket to idle or calls destroy, which removes it from the pool and closes it.
 * State changes run under the object's monitor, and start() decides whether a finishing handshake
 * is handed to the session or parked as idle.
 */
package com.vivo.speechsdk.module.net.websocket;

import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.speechsdk.common.utils.ILog;
import com.vivo.speechsdk.common.utils.LoggerManager;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.module.api.net.IConnectionPolicy;
import com.vivo.speechsdk.module.api.net.IHostSelector;
import com.vivo.speechsdk.module.api.net.WebSocketEventListener;
import com.vivo.speechsdk.module.api.net.WebSocketListener;
import com.vivo.speechsdk.module.net.utils.HttpHelper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.ByteString;

public class OkhttpWebSocket extends BaseWebSocketConnection implements
        WebSocketPool.PooledConnection {

    private static final String TAG = "OkhttpWebSocket";
    private IConnectionPolicy connectionPolicy;
    private static final String ALI_SUFFIX = "-ali";
    private ILog logger;
    private int connectionId;
    /**
     * 当前WebSocket的发起和接收协议的映射
     */
    private okhttp3.WebSocket socket;
    /**
     * 事件通知监听者
     */
    private WebSocketEventListener eventListener = WebSocketEventListener.EMPTY;

    /**
     * Close codes tested by close(): WS_PROTOCOL_CANCEL ends a session but may keep the socket for
     * reuse, while USER_STOP destroys it. WS_PROTOCOL_CLOSE is never tested; realClose and destroy
     * pass the literal 1000 instead.
     */
    public static final int WS_PROTOCOL_CLOSE = 1000;

    public static final int WS_PROTOCOL_CANCEL = 1001;

    public static final int USER_STOP = 1002;

    private OkHttpClient okHttpClient;

    private WebSocketPool connectionPool;
    /**
     * 网络连接池是否是连接池
     */
    private boolean pooled = true;

    /**
     * Reported to the pool through idleAtTime. It is set to the current time when the connection
     * goes idle and to Long.MAX_VALUE while a session uses it.
     */
    private volatile long idleSinceTime;
    /**
     * 连接是否可以被复用
     */
    private boolean reusable = true;
    /**
     * 连接时序化信息
     */
    private String connInfo = "";

    /**
     * Set by start() and cleared by cancel() and close(); onOpen reads it to choose between
     * notifying the session and going idle. It is volatile because cancel() writes it without
     * holding the monitor.
     */
    private volatile boolean userStarted = false;

    /**
     * Ping interval in milliseconds; 0 keeps the client's own setting.
     */
    private int intervalMs = 0;

    private Request currentRequest2;

    /**
     * 多层代理的原因是，因为每一次会话拿到Socket 的协议回调都是创造socket 的WebSocketListener 去回调的
     * 没有提供复写的方式，所以才会出现这个东西, 通过DelegatingWebSocketListener 去包装复用
     */
    private DelegatingWebSocketListener sessionListener;

    /**
     * 对会话的协议监听器进行包装，能够复用同一个socket;
     */
    private final okhttp3.WebSocketListener socketListener =
            new okhttp3.WebSocketListener() {

                @Override
                public void onOpen(okhttp3.WebSocket webSocket, Response response) {
                    // The lock keeps this state check and transition from interleaving with
                    // doConnect, close, setIntoUse or destroy.
                    synchronized (OkhttpWebSocket.this) {
                        if (checkState(1)) {
                            eventListener.onOpen(false);
                            // With userStarted true, the session is told with onOpen(0) and
                            // idleSinceTime becomes MAX_VALUE. With it false, the socket was
                            // opened ahead of use, so it is marked idle from now and the session
                            // hears nothing.
                            if (userStarted) {
                                long nowTime = Long.MAX_VALUE;
                                idleSinceTime = nowTime;
                                setState(STATE_OPEN | STATE_ACTIVE);
                                logger.i(TAG,
                                        "onOpen " + connInfo + " " + Integer.toBinaryString(state));
                                sessionListener.onOpen(0);
                            } else {
                                long nowTime = System.currentTimeMillis();
                                idleSinceTime = nowTime;
                                setState(STATE_OPEN | STATE_IDLE);
                                logger.w(TAG, "onOpen but user not started, don't notify " + connInfo
                                        + " " + Integer.toBinaryString(state));
                            }
                        } else {
                            // When checkState(1) no longer holds, an idle connection is left as it
                            // is and any other is destroyed.
                            if (isIdle()) {
                                logger.i(TAG, "onOpen but already idle" + connInfo);
                            } else {
                                destroy();
                            }
                        }
                    }
                    // Called after the lock is released, whichever branch ran above.
                    onConnectSuccess();
                }

                @Override
                public void onMessage(
                        okhttp3.WebSocket webSocket,
                        ByteString bytes) {
                    if (!trackingDisabled) {
                        logger.d(TAG, "onMessage bytes " + connInfo);
                    }
                    if (bytes != null) {
                        // toByteArray is called once per listener, so each listener gets its own
                        // copy of the bytes.
                        eventListener.onMessage(bytes.toByteArray());
                        sessionListener.onMessage(bytes.toByteArray());
                    }
                }

                @Override
                public void onMessage(okhttp3.WebSocket webSocket, String text) {
                    if (!trackingDisabled) {
                        logger.d(TAG, "onMessage String " + connInfo);
                    }
                    eventListener.onMessage(text);
                    sessionListener.onMessage(text);
                }

                @Override
                public void onClosing(
                        okhttp3.WebSocket webSocket,
                        int code,
                        String reason) {
                    logger.d(TAG, "onClosing " + connInfo);
                    setState(STATE_CLOSING);
                    eventListener.onClosing(code, reason);
                    sessionListener.onClosing(code, reason);
                }

                @Override
                public void onClosed(okhttp3.WebSocket webSocket, int code,
                                     String reason) {
                    logger.d(TAG, "onClosed " + connInfo);
                    setState(STATE_CLOSED);
                    eventListener.onClosed(code, reason);
                    sessionListener.onClosed(code, reason);
                }

                @Override
                public void onFailure(
                        okhttp3.WebSocket webSocket,
                        Throwable t,
                        Response response) {
                    logger.w(TAG, "onFailure | " + (t == null ? "null" : t.getMessage()) + " " + connInfo);
                    boolean handle = false;
                    // The body is read once before either listener is told, so both get the same
                    // text. Code 0 means there was no HTTP response.
                    String msg = readBodyString(response);
                    eventListener.onFailure(t, response == null ? 0 : response.code(), msg);
                    try {
                        // A result other than CONNECT_FAILED_DEFAULT counts as handled, and then
                        // the session is not told and nothing is destroyed. An exception thrown
                        // here counts as unhandled.
                        handle = onConnectFailed(t) != CONNECT_FAILED_DEFAULT;
                    } catch (Throwable e) {
                        logger.w(TAG,
                                "onConnectFailed | " + e.getMessage() + " " + connInfo);
                    }
                    // If the socket has already reached STATE_CLOSED, the failure is not reported
                    // to the session a second time.
                    if (!handle && OkhttpWebSocket.this.state != STATE_CLOSED) {
                        setState(STATE_ERROR);
                        destroy();
                        sessionListener.onFailure(
                                t, response == null ? 0 : response.code(), msg);
                    }
                }
            };

    /**
     * idleSinceTime starts at construction time, so a connection that has never been used already
     * has an idle age. The delegating session listener is created once and kept for the socket's
     * whole life.
     */
    public OkhttpWebSocket(
            WebSocketPool connectionPool,
            OkHttpClient wsClient,
            IConnectionPolicy connectionPolicy,
            IHostSelector hostSelector,
            Looper looper,
            boolean pooled,
            boolean reusable,
            int intervalMs,
            int connectionId) {
        super(reusable, hostSelector);
        this.connectionPolicy = connectionPolicy;
        this.connectionPool = connectionPool;
        this.connectionId = connectionId;
        this.logger = LoggerManager.getLogger(connectionId);
        this.okHttpClient = wsClient;
        this.pooled = pooled;
        this.reusable = reusable;
        this.idleSinceTime = System.currentTimeMillis();
        this.intervalMs = intervalMs;
        this.sessionListener = new DelegatingWebSocketListener();
    }

    @Override
    public long connectTimeout() {
        return okHttpClient.connectTimeoutMillis();
    }

    /**
     * 连接的时候，通过 intervalMs去设置不同的心跳超时时间
     */
    private okhttp3.WebSocket connect2(Request request, okhttp3.WebSocketListener listener) {
        // A nonzero interval rebuilds okHttpClient with that ping interval and stores it in the
        // field, so later connects on this object use the modified client.
        if (intervalMs != 0) {
            OkHttpClient.Builder builder = okHttpClient.newBuilder();
            builder.pingInterval(intervalMs, TimeUnit.MILLISECONDS);
            okHttpClient = builder.build();
        }
        // The handshake state is set before newWebSocket, so callbacks from OkHttp find it already
        // in place.
        setState(STATE_HAND_SHAKE);
        eventListener.onStart();
        return okHttpClient.newWebSocket(request, listener);
    }

    /**
     * 发送消息
     */
    public boolean send(byte[] o) {
        // The array is copied, so later changes by the caller cannot alter the queued frame.
        // Returns false when there is no socket, the data is null or checkState(2) fails.
        if (socket != null && o != null && checkState(2)) {
            return socket.send(ByteString.of(Arrays.copyOf(o, o.length)));
        }
        return false;
    }

    public boolean send(String data) {
        if (socket != null && data != null && checkState(2)) {
            return socket.send(data);
        }
        return false;
    }

    public synchronized void ping(String data) {

    }

    /**
     * 取消会导致底层的流瞬时断开
     */
    public void cancel() {
        // userStarted is cleared even when the socket is not cancelled, so an onOpen still pending
        // parks the connection as idle.
        userStarted = false;
        if (socket != null && checkState(2)) {
            socket.cancel();
            socket.close(USER_STOP, null);
            logger.d(TAG, TAG + " cancel");
        }
    }

    /**
     * 触发底层真实th关闭behavior
     */
    public synchronized void realClose() {
        socket.close(1000, null);
    }

    /**
     * 主动触发关闭协议，能客户端触发关闭behavior
     */
    public boolean close(int code, String reason) {
        // Returns false when no close was carried out: there is no socket, it never connected, or
        // it was only returned to idle.
        boolean submit = false;
        synchronized (this) {
            userStarted = false;
            if (socket == null) {
                return submit;
            }
            if (state == STATE_NOT_YET_CONNECTED) {
                return submit;
            }
            // A pooled, reusable connection closed with WS_PROTOCOL_CANCEL while checkState(1)
            // holds is only marked idle. No close events are sent and the socket stays open.
            if (pooled && code == WS_PROTOCOL_CANCEL && checkState(1) && reusable) {
                setIntoIdle();
                return submit;
            }
            // When checkState(1) fails and the connection is healthy, WS_PROTOCOL_CANCEL returns
            // it to the pool (or destroys it if it is not pooled), and USER_STOP destroys it.
            // Either way both listeners get onClosed and the session delegate is cleared. Any
            // other code only sets submit.
            if (!checkState(1) && isHealthy()) {
                if (code == WS_PROTOCOL_CANCEL) {
                    if (pooled) {
                        sessionListener.onClosed(code, "session end");
                        eventListener.onClosed(code, "session end");
                        sessionListener.setDelegate(null);
                        setIntoIdle();
                    } else {
                        sessionListener.onClosed(code, "not in pool");
                        eventListener.onClosed(code, "not in pool");
                        sessionListener.setDelegate(null);
                        logger.i(TAG, "not in pool | destroy " + connInfo);
                        destroy();
                    }
                }
                if (code == USER_STOP) {
                    logger.i(TAG, "client call | destroy " + connInfo);
                    sessionListener.onClosed(code, "client call");
                    eventListener.onClosed(code, "client call");
                    sessionListener.setDelegate(null);
                    destroy();
                }
                submit = true;
            } else {
                logger.i(
                        TAG,
                        "unHealthy state "
                                + state
                                + " code "
                                + code
                                + " "
                                + connInfo);
                // An unhealthy connection is destroyed whatever the code, and the method still
                // returns true.
                destroy();
                submit = true;
            }
            return submit;
        }
    }

    /**
     * 建立连接
     */
    @Override
    public void doConnect(Request request2, WebSocketListener listener) {
        synchronized (this) {
            // The new session's listener is installed first, so whichever branch runs below
            // forwards to it.
            sessionListener.setDelegate(listener);
            // A socket that never connected starts a handshake with this request. An open socket
            // (checkState(2)) is reused and replays onOpen(1), where a fresh handshake passes 0. A
            // handshake already running (checkState(1)) will deliver its onOpen to the new
            // delegate. Reuse keeps the first request in currentRequest2, and isAvailable compares
            // against that request.
            if (state == STATE_NOT_YET_CONNECTED) {
                currentRequest2 = request2;
                connInfo =
                        HttpHelper.describeUrl(
                                currentRequest2.url().toString()) + " " + connectionId;
                logger.i(
                        TAG,
                        (getRetryCount() > 0 ? "reconnect " : "connect ")
                                + "建立握手连接"
                                + " retry="
                                + getRetryCount()
                                + " host="
                                + request2.url().host()
                                + " "
                                + connInfo);
                socket = connect2(request2, socketListener);
            } else if (checkState(2)) {
                logger.i(TAG, "connect 复用已经打开的连接，回调onOpen " + connInfo);
                setIntoUse();
                eventListener.onStart();
                eventListener.onOpen(true);
                sessionListener.onOpen(1);
            } else {
                if (checkState(1)) {
                    logger.i(TAG, "正在连接... " + connInfo);
                    eventListener.onStart();
                } else {
                    logger.w(
                            TAG,
                            "not healthy conn ... "
                                    + connInfo
                                    + " "
                                    + Integer.toBinaryString(state));
                }
            }
        }
    }

    @Override
    public Request request() {
        return currentRequest2;
    }

    @Override
    public synchronized void destroy() {
        int oldState = state;
        // still waiting for the handshake to finish
        boolean isNotConnected = (oldState & 1) != 0;
        setState(STATE_CLOSED);
        logger.e(TAG, "destroy | state " + Integer.toBinaryString(oldState) + " " + connInfo + " " + socket.hashCode());
        if (isNotConnected) {
            logger.i(TAG, "socket --cancel-- " + connInfo);
            socket.cancel();
            sessionListener.onClosed(1003, "cancel ");
            eventListener.onClosed(1003, "cancel ");
        }
        // The connection is removed from the pool only on the first destroy. A repeated call, for
        // example from onFailure after close, finds STATE_CLOSED and skips the removal.
        if (oldState != STATE_CLOSED) {
            connectionPool.removeConnection(this);
        }
        if (socket != null) {
            logger.i(TAG, "socket close(1000, null) ");
            socket.close(1000, null);
        }
    }

    @Override
    public boolean isAvailable(Uri uri) {
        try {
            Uri newUri = uri;
            Uri oldUri = Uri.parse(currentRequest2.url().toString());
            // Scheme, authority and path are joined without separators, and the query is ignored.
            // After "-ali" is removed, wss + x-ali.host + /asr matches wss + x.host + /asr. Any
            // exception, such as having no request yet, returns false.
            String newHost = newUri.getScheme() + newUri.getAuthority() + newUri.getPath();
            String oldHost = oldUri.getScheme() + oldUri.getAuthority() + oldUri.getPath();
            logger.i(TAG, StringUtils.concat("state ", Integer.toBinaryString(state), " new | ", newHost, " old | ", oldHost, " ", connInfo));
            boolean policyMatch = true;
            if (connectionPolicy != null) {
                // 进行进一步的校验
                policyMatch = connectionPolicy.isAvailable(newUri, oldUri);
            }
            boolean normalMatch = newHost.replace(ALI_SUFFIX, "")
                    .equals(oldHost.replace(ALI_SUFFIX, ""));
            boolean connStateAvailable = false;
            // Only a connection that is idle or passes checkState(1) can be handed out again.
            if (isIdle() || checkState(1)) {
                connStateAvailable = true;
            }
            return connStateAvailable && normalMatch && policyMatch;
        } catch (Exception e) {
            logger.w(TAG, e.getMessage());
            return false;
        }
    }

    public void setWebSocketEventListener(WebSocketEventListener eventListener) {
        if (eventListener == null) {
            this.eventListener = WebSocketEventListener.EMPTY;
        } else {
            this.eventListener = eventListener;
        }
    }

    @Override
    public synchronized void setIntoUse() {
        // Has no effect unless the connection is idle.
        if (isIdle()) {
            idleSinceTime = Long.MAX_VALUE;
            setState(STATE_OPEN | STATE_ACTIVE);

            logger.i(
                    TAG,
                    "setIntoUse "
                            + connInfo);
        }
    }

    private synchronized void setIntoIdle() {
        // Only a connection that passes checkState(2) goes idle. The active bit is swapped for the
        // idle bit, and all other state bits are kept.
        if (checkState(2)) {
            long nowTime = System.currentTimeMillis();
            logger.i(
                    TAG,
                    "setIntoIdle " + nowTime + " " + connInfo);
            idleSinceTime = nowTime;
            // clear the in-use bit and mark as idle
            setState((state & ~STATE_ACTIVE) | STATE_IDLE);
        }
    }

    @Override
    public int getId() {
        return connectionId;
    }

    @Override
    public boolean isIdle() {
        return checkState(4);
    }

    @Override
    public long idleAtTime() {
        return idleSinceTime;
    }

    /**
     * Takes effect only while checkState(1) or checkState(2) holds. If it has not been called by
     * the time the handshake finishes, onOpen parks the connection as idle instead of notifying
     * the session.
     */
    public synchronized void start() {
        if (checkState(1) || checkState(2)) {
            this.userStarted = true;
        }
    }

    /**
     * Logs a JSON text frame with any non-empty data.audio field replaced by a placeholder. Text
     * that is not valid JSON is logged as it is.
     */
    private void logTextMessage(String text) {
        try {
            JSONObject jsonObject = new JSONObject(text);
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null && !TextUtils.isEmpty(data.optString("audio"))) {
                data.put("audio", "xxxx");
            }
            logger.d(TAG, "onMessage string text " + jsonObject.toString());
        } catch (JSONException e) {
            logger.d(TAG, "onResult | " + text);
        }
    }
}
