package com.vivo.speechsdk.module.ttsonline;

import android.os.Bundle;

/**
 * What WebSocketService reports to the TTS service, on the service's looper.
 */
public interface SocketListener {

    /**
     * @param code 0 for a fresh handshake, 1 for a reused connection
     */
    void onOpen(int code);

    void onResult(String message);

    void onClosed(int code);

    void onError(int code, String msg);

    void onLowQuality(int reason);

    void onEvent(int event, Bundle bundle);
}
