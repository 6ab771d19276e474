/*
 * Receives recognition session events: ready, begin, end, result text or error.
 */
package com.ixlezo.accessimind.speech;

public interface RecognizerListener {
    void onBegin();

    void onEnd();

    void onError(String error);

    void onReady();

    void onResult(String result);
}
