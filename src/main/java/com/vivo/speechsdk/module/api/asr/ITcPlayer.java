package com.vivo.speechsdk.module.api.asr;

import com.vivo.speechsdk.module.api.player.AudioPlayerListener;

/**
 * Player of the speech that the ASR service sends back with its results (AsrTcPlayer).
 */
public interface ITcPlayer {

    boolean isSpeaking();

    void pause();

    void resume();

    void stop();

    void release();

    void setPlayListener(AudioPlayerListener listener);
}
