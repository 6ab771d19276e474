package com.vivo.speechsdk.module.api.player;

/**
 * Playback events of an IAudioPlayer.
 */
public interface AudioPlayerListener {

    void onStart();

    /**
     * @param percent progress of the text; begin and end are its text positions
     */
    void playProgress(int percent, int begin, int end, int frameCount);

    void onPause();

    void onResume();

    /**
     * Playback has ended, played out or stopped.
     */
    void onStopped();

    void onError(int errorCode, String errorMsg);
}
