package com.iflytek.msc.imsc;

/**
 * Callbacks of one MSC synthesis: each chunk of 16 kHz 16-bit mono PCM, an error message, and the
 * end of the session's audio.
 */
public interface IMscTtsListener {

    /**
     * Returns false to end the session early.
     */
    boolean onAudioGet(byte[] audio);

    void onError(String errorMessage);

    void onLastTrafficFlow(int synthesizerId, int restCount);
}
