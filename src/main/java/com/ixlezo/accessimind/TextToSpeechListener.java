package com.ixlezo.accessimind;

/**
 * A listener interface for TextToSpeech
 */
public interface TextToSpeechListener {
    /**
     * Sync speak
     */
    void onSpeak(String string);

    /**
     * Async speak
     */
    void onAsyncSpeak(String string);

    /**
     * Stop speak
     */
    void onStop();

    /**
     * Start work
     */
    void onStart();

    /**
     * Counterpart to onStart, called when the work has ended.
     */
    void onEnd();

}
