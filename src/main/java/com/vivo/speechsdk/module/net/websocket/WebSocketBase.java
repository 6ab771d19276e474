package com.vivo.speechsdk.module.net.websocket;

/**
 * Declares no members and behaves exactly as okhttp's WebSocketListener.
 */
public class WebSocketBase extends okhttp3.WebSocketListener {
}
