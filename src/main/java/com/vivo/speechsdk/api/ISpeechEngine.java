package com.vivo.speechsdk.api;

import android.os.Bundle;

/**
 * A speech engine of the public API (TTSEngine), set up with an init listener of type T.
 */
public interface ISpeechEngine<T extends InitListener> extends IEngine {

    void init(Bundle params, T listener);

    boolean isInit();

    String getVersion();

    /**
     * Id of this engine; its Logger is kept under it in LoggerManager.
     */
    int getId();

    void doAction(int action);

    void doAction(int action, Bundle params);
}
