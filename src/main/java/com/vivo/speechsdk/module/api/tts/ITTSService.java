package com.vivo.speechsdk.module.api.tts;

import android.os.Bundle;

/**
 * One synthesis service (TTSOnline module: WebSocketTtsService, HttpTtsService).
 */
public interface ITTSService {

    /**
     * @return 0 on success, else an error code
     */
    int init(Bundle bundle);

    /**
     * Starts synthesis of the bundle's text; results go to listener.
     */
    int start(Bundle bundle, TTSServiceListener listener);

    void stop();

    void destroy();

    /**
     * Opens the connection ahead of the first request.
     */
    void connect();

    /**
     * Speakers the server offers, as its JSON answer.
     */
    String getSupportSpeakers();

    void uploadText(String text, long timestamp);
}
