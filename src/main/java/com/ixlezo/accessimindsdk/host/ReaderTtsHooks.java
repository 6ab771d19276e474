/*
 * Holds one optional provider that can adjust platform TTS voice settings, and falls back to the
 * caller's values when none is installed. Each entry point reads the volatile provider once and
 * calls it. Runtime exceptions from the provider are logged or turned into the fallback value.
 * Rate and pitch must fall in a fixed range, volume must be finite and non-negative, and only a
 * fixed set of stream types is accepted. Any other value is replaced by the fallback.
 */
package com.ixlezo.accessimindsdk.host;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.tts.SystemTextToSpeak;

import unnamed.TextFieldHelper;

/** Singular platform-TTS extension point; absent means legacy Reader behavior. */
public final class ReaderTtsHooks {
    /** Per-engine voice parameter callbacks. */
    public interface Provider {
        void ready(AccessiMindAccessibilityService service, SystemTextToSpeak engine);

        default void beforeSpeech(AccessiMindAccessibilityService service,
                                  SystemTextToSpeak engine) {
        }

        default float rate(AccessiMindAccessibilityService service, SystemTextToSpeak engine,
                           float fallback) {
            return fallback;
        }

        default float pitch(AccessiMindAccessibilityService service, SystemTextToSpeak engine,
                            float fallback) {
            return fallback;
        }

        default AudioDeviceInfo preferredDevice(AccessiMindAccessibilityService service,
                                                SystemTextToSpeak engine) {
            return null;
        }

        default float volume(AccessiMindAccessibilityService service, SystemTextToSpeak engine,
                             float fallback) {
            return fallback;
        }

        default int stream(AccessiMindAccessibilityService service, SystemTextToSpeak engine,
                           int fallback) {
            return fallback;
        }
    }

    /**
     * Only one provider exists at a time. install replaces it, and passing null restores the
     * fallback behavior.
     */
    private static volatile Provider provider;

    private ReaderTtsHooks() {
    }

    public static void install(Provider value) {
        provider = value;
    }

    /** Notifies the provider that an engine is ready. */
    public static void ready(AccessiMindAccessibilityService service, SystemTextToSpeak engine) {
        // The volatile field is read once, so a concurrent install cannot switch providers between
        // the null check and the call.
        Provider current = provider;
        if (current == null || engine == null) return;
        try {
            current.ready(service, engine);
        } catch (RuntimeException error) {
            TextFieldHelper.logFailure(error, "Voice profile extension failed: ", "AccessiMindHost");
        }
    }

    /** Applies fresh voice parameters immediately before the engine accepts speech. */
    public static void beforeSpeech(AccessiMindAccessibilityService service,
                                    SystemTextToSpeak engine) {
        Provider current = provider;
        if (current == null || engine == null) return;
        try {
            current.beforeSpeech(service, engine);
        } catch (RuntimeException error) {
            TextFieldHelper.logFailure(error, "Role voice extension failed: ", "AccessiMindHost");
        }
    }

    public static float rate(AccessiMindAccessibilityService service, SystemTextToSpeak engine,
                             float fallback) {
        // Unlike ready and beforeSpeech, a null engine is still passed on to the provider.
        Provider current = provider;
        if (current == null) return fallback;
        try {
            return valid(current.rate(service, engine, fallback), fallback);
        } catch (RuntimeException error) {
            return fallback;
        }
    }

    public static float pitch(AccessiMindAccessibilityService service, SystemTextToSpeak engine,
                              float fallback) {
        Provider current = provider;
        if (current == null) return fallback;
        try {
            return valid(current.pitch(service, engine, fallback), fallback);
        } catch (RuntimeException error) {
            return fallback;
        }
    }

    public static AudioDeviceInfo preferredDevice(AccessiMindAccessibilityService service,
                                                  SystemTextToSpeak engine) {
        Provider current = provider;
        if (current == null) return null;
        try {
            return current.preferredDevice(service, engine);
        } catch (RuntimeException error) {
            return null;
        }
    }

    public static float volume(AccessiMindAccessibilityService service, SystemTextToSpeak engine,
                               float fallback) {
        Provider current = provider;
        if (current == null) return fallback;
        try {
            float candidate = current.volume(service, engine, fallback);
            // Volume has no upper bound here, only finite and at least zero. For example, -0.5 or
            // NaN yields the fallback.
            return Float.isFinite(candidate) && candidate >= 0.0f ? candidate : fallback;
        } catch (RuntimeException error) {
            return fallback;
        }
    }

    public static int stream(AccessiMindAccessibilityService service, SystemTextToSpeak engine,
                             int fallback) {
        Provider current = provider;
        if (current == null) return fallback;
        try {
            int candidate = current.stream(service, engine, fallback);
            // Only these seven stream constants are accepted. Any other integer a provider returns
            // falls through to the fallback.
            if (candidate == AudioManager.STREAM_MUSIC
                    || candidate == AudioManager.STREAM_ALARM
                    || candidate == AudioManager.STREAM_VOICE_CALL
                    || candidate == AudioManager.STREAM_RING
                    || candidate == AudioManager.STREAM_NOTIFICATION
                    || candidate == AudioManager.STREAM_SYSTEM
                    || candidate == AudioManager.STREAM_ACCESSIBILITY) {
                return candidate;
            }
        } catch (RuntimeException error) {
            return fallback;
        }
        return fallback;
    }

    private static float valid(float value, float fallback) {
        // For example, 0.05 or 7.0 or NaN returns the fallback, while 0.10 and 6.00 themselves are
        // accepted.
        return Float.isFinite(value) && value >= 0.10f && value <= 6.00f
                ? value : fallback;
    }
}
