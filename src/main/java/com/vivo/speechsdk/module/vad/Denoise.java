package com.vivo.speechsdk.module.vad;

/**
 * Wraps the native denoise engine. A failed library load leaves loaded false instead of throwing,
 * so callers must check isLibraryLoaded() before any native method, which would otherwise throw
 * UnsatisfiedLinkError.
 */
public class Denoise implements VadEngine {
    private final static String TAG = "Denoise";
    private final static String LIB_NAME = "libdenoise.so";

    private static boolean loaded;

    static {
        try {
            System.loadLibrary("denoise");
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
     * Reports the file name; loadLibrary above takes the bare name without the lib prefix and .so
     * suffix.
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
