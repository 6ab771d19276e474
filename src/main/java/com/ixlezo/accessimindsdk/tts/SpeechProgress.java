package com.ixlezo.accessimindsdk.tts;

/**
 * Callbacks for the span of text being spoken, or that ranges are unavailable.
 */
public interface SpeechProgress {
    void rangeStarted(int i, int i2);

    void unavailable();
}
