package com.vivo.speechsdk.module.vad;

/**
 * A native voice activity engine (VadCheck, Denoise) and the VadWrapper that picks one. Native
 * calls may only be made when isLibraryLoaded() is true.
 */
public interface VadEngine {

    boolean isLibraryLoaded();

    String getLibraryName();

    /**
     * @param modelPath model file of the engine
     */
    boolean init(String modelPath, int channel, boolean enableVad);

    /**
     * Checks one frame of 16-bit samples; the result goes into vad.
     */
    void check(short[] data, VadAudio vad);

    String getVersion();

    void clear();

    /**
     * Delay of the engine's decisions behind the audio, in frames.
     */
    int getVadInnerDelay();
}
