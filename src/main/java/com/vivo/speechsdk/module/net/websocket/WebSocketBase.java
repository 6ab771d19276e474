package com.vivo.speechsdk.module.net.websocket;

import unnamed.WebSocketCallback;

/**
 * Declares no members and behaves exactly as WebSocketCallback.
 */
public class WebSocketBase extends WebSocketCallback {
}
