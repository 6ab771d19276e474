package com.vivo.speechsdk.module.api.net;

/**
 * A websocket of the Net module, possibly taken from its connection pool.
 */
public interface IWebSocket {

    void connect(Req request, WebSocketListener listener);

    void start();

    boolean send(String text);

    boolean send(byte[] data);

    void ping(String id);

    long queueSize();

    /**
     * @param code 1001 ends the session and may keep the connection for reuse, 1002 closes it
     */
    boolean close(int code, String reason);

    void cancel();

    int state();

    void setEventListener(WebSocketEventListener listener);
}
