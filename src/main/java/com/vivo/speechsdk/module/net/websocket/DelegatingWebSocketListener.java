/*
 * Forwards every WebSocket callback to a delegate that can be replaced at any time. Each callback
 * runs under the same lock as setDelegate, so a swap waits for any callback in progress, and later
 * events go to the new delegate. With no delegate set, events are dropped.
 */
package com.vivo.speechsdk.module.net.websocket;

import com.vivo.speechsdk.module.api.net.WebSocketListener;

/**
 * WebSocket 回调包装类
 */
public class DelegatingWebSocketListener implements WebSocketListener {

    private WebSocketListener delegate;

    private final Object lock;

    public DelegatingWebSocketListener() {
        this.lock = new Object();
    }

    /**
     * Passing null detaches the current delegate; callbacks after that return without effect.
     */
    public void setDelegate(WebSocketListener delegate) {
        synchronized (lock) {
            this.delegate = delegate;
        }
    }

    @Override
    public void onOpen(int duration) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onOpen(duration);
            }
        }
    }

    @Override
    public void onMessage(String text) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onMessage(text);
            }
        }
    }

    @Override
    public void onMessage(byte[] bytes) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onMessage(bytes);
            }
        }
    }

    @Override
    public void onClosed(int code, String reason) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onClosed(code, reason);
            }
        }
    }

    @Override
    public void onClosing(int code, String reason) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onClosing(code, reason);
            }
        }
    }

    @Override
    public void onFailure(Throwable t, int id, String msg) {
        synchronized (lock) {
            if (delegate != null) {
                delegate.onFailure(t, id, msg);
            }
        }
    }

    /**
     * Unlike the callbacks, this getter reads the field without taking lock.
     */
    public WebSocketListener getDelegate() {
        return delegate;
    }
}
