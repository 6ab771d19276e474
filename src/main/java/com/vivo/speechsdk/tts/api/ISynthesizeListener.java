package com.vivo.speechsdk.tts.api;

import android.os.Bundle;

import com.vivo.speechsdk.api.SpeechError;

/**
 * Progress of one synthesis request, as the app sees it (TTSEngine.speak).
 */
public interface ISynthesizeListener {

    void onSpeakBegin();

    /**
     * @param progress percent of the text synthesized; begin and end are text positions
     */
    void onBufferProgress(int progress, int beginPos, int endPos, byte[] audioData);

    void onSpeakPaused();

    void onSpeakResumed();

    void onPlayProgress(int progress, int beginPos, int endPos);

    void onPlayCompleted();

    /**
     * Synthesis of the request has ended.
     */
    void onEnd();

    void onError(SpeechError speechError);

    void onEvent(int eventCode, Bundle bundle);
}
