/*
 * Loads the vopus_v5 native library once when the class is loaded and exposes its Opus encode,
 * decode and Ogg framing calls as static natives. Native handles are plain longs returned by
 * initOpusEncoder/initOpusDecoder, passed back to the codec calls and finally to
 * destroyEncoder/destroyDecoder. isLoaded tells callers whether the natives can be called at all.
 */
package com.vivo.speechsdk.module.opus;

public class Opus {

    private static final String TAG = "Opus";
    /**
     * Set only by the static block; false means any native call here would throw
     * UnsatisfiedLinkError, which is why OpusManager checks isLoaded first.
     */
    private static boolean loaded = false;

    static {
        // Only UnsatisfiedLinkError is caught; it is recorded in loaded so class loading itself
        // still succeeds.
        try {
            System.loadLibrary("vopus_v5");//加载本地库
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            loaded = false;
        }
    }

    /**
     * opus加载状态
     */
    public static boolean isLoaded() {
        return loaded;
    }

    private static void reserved(byte[] str, int id) {

    }

    public static native byte[] decode(long ptr, byte[] bytes, int sampleRate, int opusType);

    public static native byte[] encode(long ptr, short[] src, int sampleRate, int opusType);

    public static native void destroyDecoder(long ptr);

    public static native void destroyEncoder(long ptr);

    /**
     * OpusManager passes 1 as the last argument from its encoder helpers and 2 from its decoder
     * helpers.
     */
    public static native byte[] ogg(long ptr, byte[] oggHead, int sampleRate, int frameCount, int type);

    public static native byte[] oggHead(int sampleRate);

    public static native long initOpusDecoder(int sampleRate);

    public static native long initOpusEncoder(int sampleRate);
}
