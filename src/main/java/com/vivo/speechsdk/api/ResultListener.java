package com.vivo.speechsdk.api;

/**
 * Result of a one-shot SDK call such as allowUseUserData.
 */
public interface ResultListener {

    void onSuccess();

    void onFailed(SpeechError error);
}
