package com.vivo.speechsdk.tts.api;

import android.os.Bundle;

import com.vivo.speechsdk.api.SpeechError;

/**
 * ISynthesizeListener with the request id (or play mode) of each event as the last argument.
 */
public interface ISynthesizeProListener {

    void onSpeakBegin(int requestId);

    void onBufferProgress(int progress, int beginPos, int endPos, byte[] audioData, int requestId);

    void onSpeakPaused(int requestId);

    void onSpeakResumed(int requestId);

    void onPlayProgress(int progress, int beginPos, int endPos, int requestId);

    void onPlayCompleted(int requestId);

    void onEnd(int requestId);

    void onError(SpeechError speechError, int requestId);

    void onEvent(int eventCode, Bundle bundle, int requestId);
}
