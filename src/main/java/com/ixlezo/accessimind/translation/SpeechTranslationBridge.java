/*
 * Keeps one process-wide speech translation provider in a static field and forwards open, stop and
 * running calls to it, returning false while none is installed.
 */
package com.ixlezo.accessimind.translation;

import android.content.Context;

/** Delegates speech translation entry points to an installed provider. */
public final class SpeechTranslationBridge {
    public interface Provider {
        boolean open(Context context, boolean immediate);
        boolean stop(Context context);
        boolean running();
    }

    private static Provider provider;
    private SpeechTranslationBridge() { }

    /**
     * Returns true even before install, so callers still need open's result.
     */
    public static boolean available() { return true; }
    public static void install(Provider next) { provider = next; }

    public static boolean open(Context context, boolean immediate) {
        // The local copy makes the null check and the call use the same provider.
        Provider current = provider;
        return current != null && current.open(context, immediate);
    }

    public static boolean stop(Context context) {
        Provider current = provider;
        return current != null && current.stop(context);
    }

    public static boolean running() {
        Provider current = provider;
        return current != null && current.running();
    }

}
