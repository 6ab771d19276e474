package com.vivo.speechsdk.module.api.net;

/**
 * Events of one websocket session.
 */
public interface WebSocketListener {

    /**
     * @param code 0 for a fresh handshake, 1 when an open pooled connection is reused
     */
    void onOpen(int code);

    void onMessage(String text);

    void onMessage(byte[] bytes);

    void onClosing(int code, String reason);

    void onClosed(int code, String reason);

    /**
     * @param code HTTP code of the failed handshake, 0 when there was no response
     * @param msg  body of that response
     */
    void onFailure(Throwable t, int code, String msg);
}
