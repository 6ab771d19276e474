/*
 * Loads a native library once, when the class is initialised, and exposes its functions as static
 * native methods; a failed load sets a flag instead of throwing.
 */
package com.vivo.speechsdk.module.security;

public class Sign {
    private static boolean libraryLoaded = false;

    static {
        try {
            System.loadLibrary("speech_sec");
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            libraryLoaded = false;
        }
    }

    public static boolean isLibraryLoaded() {
        return libraryLoaded;
    }

    /**
     * Calling a native method while the library is not loaded throws UnsatisfiedLinkError.
     */
    public static native byte[] generateSignature(String param1, String param2);

    public static native String hash(String param1);

    public static native String nonce(int param1);

    public static native String sign(String[] param1, String param2, int param3);
}
