package com.vivo.speechsdk.module.api.net;

/**
 * Watches the life of a websocket connection (start, open, messages, pings, close) for the link
 * quality monitor. Every event does nothing here; EMPTY stands in when nobody watches.
 */
public abstract class WebSocketEventListener {

    public static final WebSocketEventListener EMPTY = new WebSocketEventListener() {
    };

    public void onStart() {
    }

    /**
     * @param reused true when an open pooled connection was handed out again
     */
    public void onOpen(boolean reused) {
    }

    public void onMessage(String text) {
    }

    public void onMessage(byte[] bytes) {
    }

    public void onClosing(int code, String reason) {
    }

    public void onClosed(int code, String reason) {
    }

    public void onFailure(Throwable t, int code, String msg) {
    }

    public void onPing(boolean localPong, String id) {
    }

    public void onPong(String id) {
    }

    public void querySize(long size) {
    }
}
