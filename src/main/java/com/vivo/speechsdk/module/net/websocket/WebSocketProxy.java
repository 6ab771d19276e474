/*
 * Implements IWebSocket by delegating to a WebSocket bound to the given Looper. It reuses a
 * matching connection from the WebSocketPool when one exists, and otherwise creates and registers
 * a new one. connect chooses that socket, and the other calls forward to it; until it is set they
 * do nothing or return false or 0. setEventListener only stores the listener, which connect passes
 * on, so it takes effect only if called before connect.
 */
package com.vivo.speechsdk.module.net.websocket;

import android.os.Looper;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.net.IConnectionPolicy;
import com.vivo.speechsdk.module.api.net.IHostSelector;
import com.vivo.speechsdk.module.api.net.IWebSocket;
import com.vivo.speechsdk.module.api.net.Req;
import com.vivo.speechsdk.module.api.net.WebSocketEventListener;
import com.vivo.speechsdk.module.api.net.WebSocketListener;
import com.vivo.speechsdk.module.net.utils.HttpHelper;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class WebSocketProxy implements IWebSocket {
    private static final String TAG = "WebSocketProxy";
    WebSocketPool pool;
    OkHttpClient httpClient;
    IConnectionPolicy connectionPolicy;
    IHostSelector hostSelector;
    WebSocketEventListener eventListener;
    /**
     * Survives between connect calls: if the pool returns no match, the previous socket is marked
     * in use and connected again.
     */
    WebSocket socket;
    Looper looper;
    int engineId;

    public WebSocketProxy(WebSocketPool webSocketPool, OkHttpClient client, IConnectionPolicy connectionPolicy, IHostSelector selector, Looper looper, int engineId) {
        this.pool = webSocketPool;
        this.hostSelector = selector;
        this.looper = looper;
        this.httpClient = client;
        this.connectionPolicy = connectionPolicy;
        this.engineId = engineId;
    }

    @Override
    public void cancel() {
        if (null != socket) {
            socket.cancel();
        }
    }

    @Override
    public boolean close(int i, String s) {
        if (null != socket) {
            return socket.close(i, s);
        }
        return false;
    }

    @Override
    public synchronized void connect(Req request, WebSocketListener listener) {
        Request request2 = HttpHelper.buildRequest(request); // 构建连接请求
        // The pool matches on the built request URL, this engineId and the connection's health.
        WebSocketPool.PooledConnection connection = pool.findAvailableConnection(request2.url().toString(), engineId);
        if (connection != null) {
            if (connection instanceof WebSocket) {
                socket = (WebSocket) connection; // 获取连接
            } else {
                // A match that is not a WebSocket is ignored, leaving socket at its previous value
                // or null.
                LogUtil.w(TAG, "find a available connection , but not same object");
            }
        }

        // With preload set, an existing socket is enough: there is no connect, no listener change
        // and no setIntoUse.
        if (null != socket && request.preload()) {
            LogUtil.w(TAG, "find a available connection , do not reconnect");
            return;
        }

        if (socket == null) {
            // Uses this proxy's looper along with the request's cache, retry and ping-interval
            // settings.
            socket = new WebSocket(pool, httpClient, connectionPolicy, hostSelector, looper, request.isCacheEnable(), request.isRetryEnable(), request.pingInterval(), engineId);
            // When the pool is disabled nothing is stored, yet the new socket is still used for
            // this connection.
            pool.addConnection(socket);
            LogUtil.i(TAG, "create websocket | engine id = " + engineId);
        } else {
            socket.setIntoUse();
        }
        socket.setWebSocketEventListener(eventListener);
        socket.connect(request2, listener);// 创建连接
    }

    @Override
    public void ping(String s) {
        if (null != socket) {
            socket.ping(s);
        }
    }

    @Override
    public long queueSize() {
        // Always reports 0, whatever the socket holds.
        return 0;
    }

    @Override
    public boolean send(String s) {
        if (null != socket) {
            return socket.send(s);
        }
        return false;
    }

    @Override
    public boolean send(byte[] data) {
        if (null != socket) {
            return socket.send(data);
        }
        return false;
    }

    @Override
    public void setEventListener(WebSocketEventListener listener) {
        this.eventListener = listener;
    }

    @Override
    public void start() {
        if (null != socket) {
            socket.start();
        }
    }

    @Override
    public int state() {
        if (null != socket) {
            return socket.getState();
        }
        // Before any connect there is no socket, and the state is 0.
        return 0;
    }
}
