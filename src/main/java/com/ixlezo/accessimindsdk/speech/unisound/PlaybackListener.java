package com.ixlezo.accessimindsdk.speech.unisound;

/**
 * Playback lifecycle callbacks: start, end, stop and error.
 */
public interface PlaybackListener {
    void onStart();

    void onEnd();

    void onStop();

    void onError();
}
