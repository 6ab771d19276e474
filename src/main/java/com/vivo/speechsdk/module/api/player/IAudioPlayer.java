package com.vivo.speechsdk.module.api.player;

/**
 * Plays PCM from an IBuffer as it fills (PcmPlayer).
 */
public interface IAudioPlayer {

    boolean play(IBuffer buffer, AudioPlayerListener listener);

    /**
     * Plays the last buffer again from its start.
     */
    boolean rePlay();

    void pause();

    void resume();

    void stop();

    void release();

    boolean isPlaying();

    void setSpeed(float speed);

    void setVolume(float volume);

    void setEffect(IEffect effect);
}
