package com.vivo.speechsdk.module.api.player;

/**
 * Audio effect applied to PCM before it is played (SoundTouchEffect).
 */
public interface IEffect {

    /**
     * @param done true for the last chunk, so the effect flushes what it holds
     */
    byte[] processByte(byte[] bytes, int length, boolean done);

    void setSpeed(float speed);

    void setRate(float rate);

    void release();
}
