package com.vivo.speechsdk.api;

/**
 * Result of an init (SpeechSdk.init, an engine's init).
 */
public interface InitListener {

    void onSuccess();

    void onError(SpeechError speechError);
}
