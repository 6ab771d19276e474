package com.vivo.speechsdk.module.api.player;

/**
 * One span of the playback buffer and the text span it speaks, with the progress reached there
 * (see AudioHelper).
 */
public class AudioFrame {

    public int mStartBufferIndex;

    public int mEndBufferIndex;

    public int mStartTextIndex;

    public int mEndTextIndex;

    public int mPercent;
}
