package com.vivo.speechsdk.tts.api;

import android.os.Bundle;

/**
 * Synthesis controls shared by TTSEngine and the TtsSynthesizer it drives.
 */
public interface ISynthesize {

    /**
     * @return 0, or an error code when the request could not start
     */
    int speak(Bundle params, ISynthesizeProListener listener);

    void stop();

    void pause();

    void resume();

    void uploadText(String text);

    Bundle getSupportSpeakers();

    boolean isSpeaking();

    void destroy();
}
