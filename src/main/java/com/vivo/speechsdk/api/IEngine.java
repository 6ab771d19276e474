package com.vivo.speechsdk.api;

/**
 * An engine the SDK keeps track of (EngineRegistry), so SpeechSdk.destroy can end it.
 */
public interface IEngine {

    void destroy();

    boolean isDestroy();
}
