package com.ixlezo.accessimind;

/**
 * A interface handler for speaker
 */
public interface TextToSpeakListener {
    /**
     * When the speaker starts or ends
     */
    void onSpeakStart();
    /**
     * Counterpart to onSpeakStart, for when speaking ends.
     */
    void onSpeakStop();
    void onError(String error);
}
