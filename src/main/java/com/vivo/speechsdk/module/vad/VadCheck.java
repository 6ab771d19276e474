package com.vivo.speechsdk.module.vad;

/**
 * Wraps the native VAD engine. A failed load leaves loaded false instead of throwing, so check
 * isLibraryLoaded() before calling native methods.
 */
public class VadCheck implements VadEngine {
    private final static String TAG = "VadCheck";
    private final static String LIB_NAME = "libvad_check.so";

    private static boolean loaded;

    static {
        try {
            System.loadLibrary("vad_check");
            loaded = true;
        } catch (UnsatisfiedLinkError error) {
            loaded = false;
        }
    }

    @Override
    public boolean isLibraryLoaded() {
        return loaded;
    }

    /**
     * File name only; loadLibrary above uses the bare name.
     */
    @Override
    public String getLibraryName() {
        return LIB_NAME;
    }

    @Override
    public native boolean init(String modePath, int channel, boolean enableVad);

    @Override
    public native void check(short[] data, VadAudio vad);

    @Override
    public native String getVersion();

    @Override
    public native void clear();

    @Override
    public native int getVadInnerDelay();
}
