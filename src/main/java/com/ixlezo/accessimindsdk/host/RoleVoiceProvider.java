/*
 * Supplies voice settings for platform TTS engines through the ReaderTtsHooks provider interface.
 * When an engine owns a supported announcement role on the live service, that role's stored
 * descriptor decides rate, pitch and stream. When there is no role and the engine is the primary
 * system engine, the stored speech overrides supply rate and pitch. When an engine is ready but
 * not yet recognized as either, the profile is applied again after a short delay, a limited number
 * of times.
 */
package com.ixlezo.accessimindsdk.host;

import android.media.AudioDeviceInfo;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.tts.AmPrimaryTtsEngine;
import com.ixlezo.accessimind.tts.SystemTextToSpeak;
import com.ixlezo.accessimind.tts.TextToSpeak;
import com.ixlezo.accessimindsdk.announcements.AnnouncementRolePreferences;
import com.ixlezo.accessimindsdk.tts.SpeechOutputRouting;

import unnamed.AndroidSpeechOverrides;
import unnamed.VariantHolder;

/** Applies stored role voice descriptors and primary speech overrides to platform TTS engines. */
public final class RoleVoiceProvider implements ReaderTtsHooks.Provider {
    /**
     * Main-looper handler used only for the delayed profile retries.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override public void ready(AccessiMindAccessibilityService service,
                                SystemTextToSpeak engine) {
        // Allows up to four retries after the first attempt, 50 ms apart.
        applyProfile(service, engine, 4);
    }

    @Override public void beforeSpeech(AccessiMindAccessibilityService service,
                                       SystemTextToSpeak engine) {
        AnnouncementRolePreferences.Descriptor descriptor =
                currentDescriptor(service, engine);
        // Only pitch is reapplied before each utterance. A descriptor with no pitch resets the
        // engine to its native pitch.
        if (descriptor != null && engine.platformEngine() != null) {
            TextToSpeech platformEngine = engine.platformEngine();
            Float pitch = descriptor.pitch;
            if (platformEngine.setPitch(pitch == null ? engine.nativePitch() : pitch.floatValue())
                    != TextToSpeech.SUCCESS) Log.w("AccessiMindHost",
                    "Selected platform rejected a profile speech multiplier");
        }
    }

    @Override public float rate(AccessiMindAccessibilityService service,
                                SystemTextToSpeak engine, float fallback) {
        AnnouncementRolePreferences.Descriptor descriptor =
                currentDescriptor(service, engine);
        // A role descriptor's rate takes precedence. The primary override applies only when no
        // descriptor exists at all, so a descriptor without a rate returns the fallback.
        if (descriptor != null && descriptor.rate != null) return descriptor.rate;
        if (descriptor == null && isPrimarySystemSpeech(service, engine)) {
            // The primary slot of the overrides holds the rate and the secondary slot holds the
            // pitch.
            Float primary = (Float) AndroidSpeechOverrides.loadSpeechOverrides(service).primary;
            if (primary != null) return primary;
        }
        return fallback;
    }

    @Override public float pitch(AccessiMindAccessibilityService service,
                                   SystemTextToSpeak engine, float fallback) {
        AnnouncementRolePreferences.Descriptor descriptor =
                currentDescriptor(service, engine);
        if (descriptor != null && descriptor.pitch != null) return descriptor.pitch;
        if (descriptor == null && isPrimarySystemSpeech(service, engine)) {
            Float pitch = (Float) AndroidSpeechOverrides.loadSpeechOverrides(service).secondary;
            if (pitch != null) return pitch;
        }
        return fallback;
    }

    @Override public AudioDeviceInfo preferredDevice(
            AccessiMindAccessibilityService service, SystemTextToSpeak engine) {
        // An engine belonging to a service that is no longer the live instance gets no routing
        // device.
        return AccessiMindAccessibilityService.getInstance() == service
                ? SpeechOutputRouting.preferredDevice(service) : null;
    }

    @Override public float volume(AccessiMindAccessibilityService service,
                                  SystemTextToSpeak engine, float fallback) {
        if (AccessiMindAccessibilityService.getInstance() != service) return fallback;
        // The caller's volume is passed through SpeechOutputRouting only for the live service
        // instance.
        return SpeechOutputRouting.attenuate(service, fallback);
    }

    @Override public int stream(AccessiMindAccessibilityService service,
                                SystemTextToSpeak engine, int fallback) {
        AnnouncementRolePreferences.Descriptor descriptor =
                currentDescriptor(service, engine);
        return descriptor != null && descriptor.stream != null
                ? descriptor.stream : fallback;
    }

    public static AnnouncementRolePreferences.Descriptor currentDescriptor(
            AccessiMindAccessibilityService service, SystemTextToSpeak engine) {
        // A descriptor applies only when the service is the live instance, the engine's channel is
        // a supported role, and the service's TTS reports that this engine owns that role.
        if (AccessiMindAccessibilityService.getInstance() != service || engine == null
                || !AnnouncementRolePreferences.supported(engine.channel())
                || service.getTTS() == null
                || !service.getTTS().ownsPlatformRole(engine.channel(), engine)) {
            return null;
        }
        return AnnouncementRolePreferences.current(service, engine.channel());
    }

    public static boolean isPrimarySystemSpeech(
            AccessiMindAccessibilityService service, SystemTextToSpeak engine) {
        if (AccessiMindAccessibilityService.getInstance() != service) return false;
        TextToSpeak primary = service.getTTS() == null
                ? null : service.getTTS().getPrimaryEngine();
        // True only when the primary engine is an AmPrimaryTtsEngine wrapping this exact
        // SystemTextToSpeak instance.
        return primary instanceof AmPrimaryTtsEngine
                && ((AmPrimaryTtsEngine) primary).systemEngine() == engine;
    }

    public void applyPrimaryProfile(AccessiMindAccessibilityService service) {
        TextToSpeak primary = service.getTTS() == null
                ? null : service.getTTS().getPrimaryEngine();
        if (primary instanceof AmPrimaryTtsEngine) {
            SystemTextToSpeak engine = ((AmPrimaryTtsEngine) primary).systemEngine();
            // Begins a fresh application with its own four retries.
            if (engine != null) applyProfile(service, engine, 4);
        }
    }

    /** Applies the role or primary profile; retries later while the engine is not yet the primary one. */
    public void applyProfile(AccessiMindAccessibilityService service,
                              SystemTextToSpeak engine, int remaining) {
        // Nothing is applied, and no retry is scheduled, for a replaced service or an engine with
        // no platform engine yet.
        if (AccessiMindAccessibilityService.getInstance() != service
                || engine.platformEngine() == null) return;
        AnnouncementRolePreferences.Descriptor descriptor =
                currentDescriptor(service, engine);
        if (descriptor != null) {
            Float rate = descriptor.rate;
            // The role rate goes through the engine's own applySpeechRate, while primary overrides
            // set the rate directly on the platform engine.
            if (rate != null) engine.applySpeechRate(rate);
            if (descriptor.pitch != null
                    && engine.platformEngine().setPitch(descriptor.pitch.floatValue())
                    != TextToSpeech.SUCCESS) Log.w("AccessiMindHost",
                    "Selected platform rejected a profile speech multiplier");
        } else if (isPrimarySystemSpeech(service, engine)) {
            TextToSpeech platformEngine = engine.platformEngine();
            if (platformEngine != null) {
                VariantHolder values = AndroidSpeechOverrides.loadSpeechOverrides(service);
                Float rate = (Float) values.primary;
                if (rate != null && platformEngine.setSpeechRate(rate.floatValue())
                        != TextToSpeech.SUCCESS) Log.w("AccessiMindHost",
                        "Selected platform rejected a profile speech multiplier");
                Float pitch = (Float) values.secondary;
                if (pitch != null && platformEngine.setPitch(pitch.floatValue())
                        != TextToSpeech.SUCCESS) Log.w("AccessiMindHost",
                            "Selected platform rejected a profile speech multiplier");
            }
        } else if (remaining > 0) handler.postDelayed(
                () -> applyProfile(service, engine, remaining - 1), 50L);
    }
}
