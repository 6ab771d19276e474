/*
 * Receives the start, audio chunks, finish, failure and busy signals of one synthesis.
 */
package com.iflytek.msc;

public interface ISynthesizerCallback {

    void onStart();

    void onSynthesize(byte[] pcmData, int offset, int length);

    void onFinish(String message);

    void onFailed(String errMessage);

    void onBusy();
}
