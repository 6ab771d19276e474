package com.ixlezo.accessimindsdk.speech.unisound;

/**
 * Playback lifecycle callbacks: start, end and stop.
 */
public interface PlaybackListener {
    void onStart();

    void onEnd();

    void onStop();
}
