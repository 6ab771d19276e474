/*
 * Forwards lifecycle calls, accessibility events and speech decisions from the accessibility
 * service to one optional Listener. Each public method reads the volatile LISTENER once and
 * answers with a fixed default when no listener is installed. It also catches RuntimeException
 * from the listener, logs it through report and returns a per-method fallback, so listener
 * exceptions never reach the caller. disconnected and interrupted first tear down host-owned input
 * (the drawn-gesture panel, the capture lease and voice commands) and only then notify the
 * listener. Speech completions are guarded by an AtomicBoolean so each fires at most once.
 */
package com.ixlezo.accessimindsdk.host;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.customgesture.LegacyDrawnGesturePanel;
import com.ixlezo.accessimind.voice.CustomVoiceCommandManager;
import com.ixlezo.accessimindsdk.tts.SpeechCompletion;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import unnamed.NodeBounds;
import unnamed.OnceCompletion;

public final class ReaderRuntimeHooks {
    /**
     * Only connected, disconnected, interrupted and event must be implemented. Every other
     * callback has a default that declines (false or 0) or does nothing, matching the answers the
     * wrappers give when no listener is installed.
     */
    public interface Listener {
        void connected(@NonNull AccessiMindAccessibilityService service);
        void disconnected(@NonNull AccessiMindAccessibilityService service);
        void interrupted(@NonNull AccessiMindAccessibilityService service);
        default void stateChanged(@NonNull AccessiMindAccessibilityService service,
                boolean enabled) { }
        void event(@NonNull AccessiMindAccessibilityService service,
                @NonNull AccessibilityEvent event);
        default boolean speakAnnouncement(@NonNull AccessiMindAccessibilityService service,
                int uid, @NonNull String packageName, boolean importantOnly,
                @Nullable String preference, @NonNull BooleanSupplier ready,
                @NonNull SpeechCompletion completion) { return false; }
        default boolean deferLegacyNotification(@NonNull AccessiMindAccessibilityService service,
                @NonNull BooleanSupplier ready, @NonNull Runnable run) { return false; }
        default boolean outputRoutingChanged(
                @NonNull AccessiMindAccessibilityService service) { return false; }
        default int deferSpeech(@NonNull AccessiMindAccessibilityService service,
                @NonNull BooleanSupplier ready, @NonNull SpeechCompletion completion) {
            return 0;
        }
        default boolean ownsReadingWindow(@NonNull AccessiMindAccessibilityService service,
                @Nullable AccessibilityNodeInfo window) { return false; }
        default boolean isContinuousReading(
                @NonNull AccessiMindAccessibilityService service) { return false; }
        default boolean isPassiveReadingSystemUiEvent(
                @NonNull AccessiMindAccessibilityService service,
                @NonNull AccessibilityEvent event) { return false; }
        default void speechStateChanged(@NonNull AccessiMindAccessibilityService service) { }
        default void speechStarting(@NonNull AccessiMindAccessibilityService service) { }
        default boolean managedDictationActive(
                @NonNull AccessiMindAccessibilityService service) { return false; }
        default void nativeVoiceStarting(@NonNull AccessiMindAccessibilityService service) { }
        default void cancelAnnouncements(@NonNull AccessiMindAccessibilityService service,
                @NonNull String packageName) { }
    }

    /**
     * The single global listener. It is volatile so a new install is visible to service threads,
     * and each wrapper copies it to a local before the null check.
     */
    private static volatile Listener LISTENER;

    private ReaderRuntimeHooks() { }

    public static void install(Listener listener) { LISTENER = listener; }

    /** Completes {@code completion} with {@code reason} unless it was already completed. */
    public static void completeOnce(@NonNull AtomicBoolean completed,
            @Nullable SpeechCompletion completion, int reason) {
        // All callers sharing one AtomicBoolean go through a single compareAndSet, so the first
        // reason wins no matter which thread calls.
        completeIfFirst(completed, completion, reason);
    }

    /** Returns false when no listener accepted the announcement; the completion
     * then fires once with 5, or with 1 if the listener failed. */
    public static boolean speakAnnouncement(
            @NonNull AccessiMindAccessibilityService service, int uid,
            @NonNull String packageName, boolean importantOnly,
            @Nullable String preference, @NonNull BooleanSupplier ready,
            @NonNull SpeechCompletion completion) {
        // A new flag is made for each announcement and given to OnceCompletion. The wrapper handed
        // to the listener and the fallback completions below therefore share one state.
        AtomicBoolean completed = new AtomicBoolean();
        SpeechCompletion once = new OnceCompletion(completed, completion, 4);
        Listener listener = LISTENER;
        if (listener == null) {
            once.complete(5);
            return false; }
        try {
            boolean accepted = listener.speakAnnouncement(service, uid, packageName,
                    importantOnly, preference, ready, once); if (!accepted) once.complete(5);
            return accepted; } catch (RuntimeException e) {
            report(e);
            once.complete(1);
            return false;
        }
    }

    public static int deferSpeech(@NonNull AccessiMindAccessibilityService service,
            @NonNull BooleanSupplier ready, @NonNull SpeechCompletion completion) {
        Listener listener = LISTENER;
        if (listener == null) {
            return 0;
        }
        try {
            // A missing listener gives 0, the same as the interface default, while a throwing
            // listener gives 2, a value distinct from both.
            return listener.deferSpeech(service, ready, completion);
        } catch (RuntimeException error) {
            report(error);
            return 2;
        }
    }

    public static boolean deferLegacyNotification(@NonNull AccessiMindAccessibilityService service,
            @NonNull BooleanSupplier ready, @NonNull Runnable run) {
        Listener listener = LISTENER;
        if (listener == null) {
            return false;
        }
        try {
            // Unlike the other boolean wrappers, a failing listener here answers true, the same as
            // a listener that accepted, while a missing listener answers false.
            return listener.deferLegacyNotification(service, ready, run);
        } catch (RuntimeException error) {
            report(error);
            return true;
        }
    }

    public static boolean outputRoutingChanged(@NonNull AccessiMindAccessibilityService service) {
        Listener listener = LISTENER;
        if (listener == null) {
            return false;
        }
        try {
            // Failure and absence both report false.
            return listener.outputRoutingChanged(service);
        } catch (RuntimeException error) {
            report(error);
            return false;
        }
    }

    public static void connected(@NonNull AccessiMindAccessibilityService service) {
        Listener listener = LISTENER;
        if (listener == null) return;
        // Only the listener is notified here; no host-owned input is touched on connect.
        try { listener.connected(service); } catch (RuntimeException e) { report(e); }
    }

    public static void disconnected(@NonNull AccessiMindAccessibilityService service) {
        // Owned input is cancelled before the listener hears of the disconnect.
        // ReaderInputRegions.forget sits in finally, so it still runs after the early return when
        // no listener is installed, and after a listener exception.
        cancelOwnedInput(service);
        try {
            Listener listener = LISTENER;
            if (listener == null) return;
            try { listener.disconnected(service);
            } catch (RuntimeException e) { report(e); }
        } finally {
            ReaderInputRegions.forget(service);
        }
    }

    public static void interrupted(@NonNull AccessiMindAccessibilityService service) {
        // The input teardown matches disconnected, but ReaderInputRegions.forget is not called
        // here.
        cancelOwnedInput(service);
        Listener listener = LISTENER;
        if (listener == null) return;
        try { listener.interrupted(service); } catch (RuntimeException e) { report(e); }
    }

    public static boolean isPassiveReadingSystemUiEvent(
            @NonNull AccessiMindAccessibilityService service,
            @NonNull AccessibilityEvent event) {
        Listener listener = LISTENER;
        if (listener == null) return false;
        try {
            // Failure and absence both classify the event as not passive.
            return listener.isPassiveReadingSystemUiEvent(service, event);
        } catch (RuntimeException e) {
            report(e);
            return false;
        }
    }

    /**
     * Each teardown has its own try, so an exception in one still lets the later ones run. The
     * order is gesture panel, then capture lease, then voice commands.
     */
    private static void cancelOwnedInput(@NonNull AccessiMindAccessibilityService service) {
        try {
            LegacyDrawnGesturePanel.closeForService(service);
        } catch (RuntimeException e) {
            report(e);
        }
        try {
            ReaderCaptureLease.cancel(service);
        } catch (RuntimeException e) {
            report(e);
        }
        try { CustomVoiceCommandManager.cancelForService(service); }
        catch (RuntimeException e) { report(e); }
    }

    public static void stateChanged(@NonNull AccessiMindAccessibilityService service,
            boolean enabled) {
        Listener listener = LISTENER;
        if (listener == null) return;
        try { listener.stateChanged(service, enabled);
        } catch (RuntimeException e) { report(e); }
    }

    public static boolean managedDictationActive(
            @NonNull AccessiMindAccessibilityService service) {
        Listener listener = LISTENER;
        if (listener == null) return false;
        try {
            // Unlike the other queries, a failing listener is taken to mean dictation is active
            // (true), while a missing listener reports false.
            return listener.managedDictationActive(service);
        } catch (RuntimeException e) {
            report(e);
            return true;
        }
    }

    public static boolean ownsReadingWindow(@NonNull AccessiMindAccessibilityService service,
            @Nullable AccessibilityNodeInfo window) {
        Listener listener = LISTENER;
        if (listener == null) return false;
        try {
            // window may be null and is passed through unchanged. Failure and absence both answer
            // false.
            return listener.ownsReadingWindow(service, window);
        } catch (RuntimeException error) {
            report(error);
            return false;
        }
    }

    public static boolean isContinuousReading(@NonNull AccessiMindAccessibilityService service) {
        Listener listener = LISTENER;
        if (listener == null) return false;
        // Failure and absence both answer false.
        try {
            return listener.isContinuousReading(service);
        } catch (RuntimeException error) {
            report(error);
            return false;
        }
    }

    public static void speechStateChanged(@NonNull AccessiMindAccessibilityService service) {
        Listener listener = LISTENER;
        if (listener == null) return;
        // This and the speech or voice notifications below only forward and log; they return
        // nothing the caller can act on.
        try { listener.speechStateChanged(service);
        } catch (RuntimeException e) { report(e); }
    }

    public static void speechStarting(@NonNull AccessiMindAccessibilityService service) {
        Listener listener = LISTENER;
        if (listener == null) return;
        try { listener.speechStarting(service);
        } catch (RuntimeException e) { report(e); }
    }

    public static void nativeVoiceStarting(@NonNull AccessiMindAccessibilityService service) {
        Listener listener = LISTENER;
        if (listener == null) return;
        try { listener.nativeVoiceStarting(service); } catch (RuntimeException e) { report(e); }
    }

    public static void cancelAnnouncements(@NonNull AccessiMindAccessibilityService service,
            @NonNull String packageName) {
        Listener listener = LISTENER;
        if (listener == null) return;
        // packageName is passed through unchanged, and a failure is only logged.
        try { listener.cancelAnnouncements(service, packageName);
        } catch (RuntimeException e) { report(e); }
    }

    public static void event(@NonNull AccessiMindAccessibilityService service,
            @NonNull AccessibilityEvent event) {
        Listener listener = LISTENER;
        if (listener == null) return;
        // This runs once for every forwarded event, so a listener that keeps throwing is logged on
        // each event.
        try { listener.event(service, event); } catch (RuntimeException e) { report(e); }
    }

    private static void completeIfFirst(
            @NonNull AtomicBoolean completed, @Nullable SpeechCompletion completion,
            int reason) {
        // compareAndSet sets the flag even when completion is null, so a later call with the same
        // flag does nothing. Example: completeOnce(flag, c, 3) followed by completeOnce(flag, c,
        // 5) delivers only 3.
        if (completed.compareAndSet(false, true) && completion != null) {
            completion.complete(reason);
        }
    }

    private static void report(@NonNull RuntimeException error) {
        // Every listener failure is logged with the same message prefix and tag, and nothing is
        // rethrown.
        NodeBounds.logError(error, "Extension callback failed: ", "AccessiMindHost");
    }
}
