/*
 * Chooses which Android audio stream spoken output uses, saves that choice in the accessibility
 * preference store, and turns it into AudioAttributes or stream types for the TTS engine. A
 * selection is written as a stream id plus a mirrored accessibility boolean in one durable put.
 * Only after that write succeeds is it pushed to the running accessibility service's TTS. Reads
 * fall back from the general store to the default shared preferences unless a managed key has been
 * migrated. Every read and audio call swallows failures and returns a fixed fallback, and the
 * volume helpers clamp reads and writes to each stream's device range.
 */
package com.ixlezo.accessimind.tts;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.compat.DurablePreferenceWrite;
import com.ixlezo.accessimindsdk.compat.LegacyFeedbackPreferencesCodec;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.VolumeStreams;

/**
 * TTS output route selection and its Android AudioAttributes mapping.
 *
 * <p>The {@code pref_tts_output_stream} value is read first. When it is not
 * set, the {@code use_accessibility_volume} boolean decides between the
 * accessibility and media streams; it is written alongside every selection.</p>
 */
public final class TtsOutputStreamManager {

    public static final String PREF_KEY_USE_ACCESSIBILITY_VOLUME = "use_accessibility_volume";
    public static final String PREF_KEY_TTS_OUTPUT_STREAM = "pref_tts_output_stream";
    public static final String PREF_KEY_TTS_VOLUME = "tts_volume";
    public static final String PREF_KEY_USE_AUDIO_FOCUS = "use_audio_focus";
    public static final String PREF_KEY_USE_PROXIMITY_SENSOR = "use_proixmity_sensor";
    public static final String PREF_KEY_USE_TOUCH_STOP = "use_touch_stop";
    public static final String PREF_KEY_USE_NO_BLUETOOTH = "use_no_bluetooth";
    public static final String PREF_KEY_USE_ACCESSIBILITY_VOLUME_FIX = "use_accessibility_volume_fix";

    /**
     * Each constant pairs the id saved under the output-stream key with a legacy stream type, the
     * AudioAttributes usage and content type used when building TTS attributes, and a string
     * resource for its display title.
     */
    public enum OutputStream {
        ACCESSIBILITY(
                "accessibility",
                AudioManager.STREAM_ACCESSIBILITY,
                AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY,
                AudioAttributes.CONTENT_TYPE_SPEECH,
                R.string.value_stream_accessibility),
        MEDIA(
                "media",
                AudioManager.STREAM_MUSIC,
                AudioAttributes.USAGE_MEDIA,
                AudioAttributes.CONTENT_TYPE_SPEECH,
                R.string.value_stream_music),
        SYSTEM(
                "system",
                AudioManager.STREAM_SYSTEM,
                AudioAttributes.USAGE_ASSISTANCE_SONIFICATION,
                AudioAttributes.CONTENT_TYPE_SONIFICATION,
                R.string.value_stream_system),
        NOTIFICATION(
                "notification",
                AudioManager.STREAM_NOTIFICATION,
                AudioAttributes.USAGE_NOTIFICATION,
                AudioAttributes.CONTENT_TYPE_SPEECH,
                R.string.value_stream_notification),
        ALARM(
                "alarm",
                AudioManager.STREAM_ALARM,
                AudioAttributes.USAGE_ALARM,
                AudioAttributes.CONTENT_TYPE_SPEECH,
                R.string.value_stream_alarm),
        RING(
                "ring",
                AudioManager.STREAM_RING,
                AudioAttributes.USAGE_NOTIFICATION_RINGTONE,
                AudioAttributes.CONTENT_TYPE_SONIFICATION,
                R.string.value_stream_ring),
        VOICE_CALL(
                "voice_call",
                AudioManager.STREAM_VOICE_CALL,
                AudioAttributes.USAGE_VOICE_COMMUNICATION,
                AudioAttributes.CONTENT_TYPE_SPEECH,
                R.string.value_stream_voice_call);

        /**
         * This is the value saved for the output-stream preference; fromId also accepts the
         * constant name in any letter case.
         */
        public final String id;
        public final int streamType;
        public final int usage;
        public final int contentType;
        private final int titleResource;

        OutputStream(String id, int streamType, int usage, int contentType, int titleResource) {
            this.id = id;
            this.streamType = streamType;
            this.usage = usage;
            this.contentType = contentType;
            this.titleResource = titleResource;
        }

        /**
         * The input is trimmed and lower-cased before matching, so " Media " and "VOICE_CALL" both
         * resolve. Null, blank or unknown input yields null, which getSelectedStream treats as
         * unset.
         */
        public static OutputStream fromId(String id) {
            if (id == null || id.trim().isEmpty()) {
                return null;
            }
            final String normalized = id.trim().toLowerCase();
            for (OutputStream output : values()) {
                if (output.id.equals(normalized) || output.name().toLowerCase().equals(normalized)) {
                    return output;
                }
            }
            return null;
        }

        /**
         * Returns the first constant with that stream type, in declaration order; any unmatched
         * type falls back to ACCESSIBILITY rather than null.
         */
        public static OutputStream fromStreamType(int streamType) {
            for (OutputStream output : values()) {
                if (output.streamType == streamType) {
                    return output;
                }
            }
            return ACCESSIBILITY;
        }

        public String getTitle(Context context) {
            return context.getString(titleResource);
        }
    }

    private final Context context;

    public TtsOutputStreamManager(Context context) {
        // Keeps the application context. A null context stays null, and the instance methods then
        // reach the static null branches: reads give ACCESSIBILITY and select gives false.
        this.context = context == null ? null : context.getApplicationContext();
    }

    /**
     * isSupported passes true for the accessibility flag, so every constant qualifies here. This
     * returns all seven streams in declaration order as a read-only list.
     */
    public List<OutputStream> getSupportedStreams() {
        final List<OutputStream> supported = new ArrayList<>();
        for (OutputStream output : OutputStream.values()) {
            if (isSupported(output)) {
                supported.add(output);
            }
        }
        return Collections.unmodifiableList(supported);
    }

    /**
     * Only ACCESSIBILITY depends on the caller's flag; every other non-null stream is always
     * allowed.
     */
    public boolean isAllowedOnDevice(OutputStream output, boolean accessibilityEnabled) {
        if (output == null) {
            return false;
        }
        if (output == OutputStream.ACCESSIBILITY) {
            return accessibilityEnabled;
        }
        return true;
    }

    public boolean isSupported(OutputStream output) {
        return output != null && isAllowedOnDevice(output, true);
    }

    public boolean select(OutputStream output) {
        return select(context, output);
    }

    public OutputStream getSelectedStream() {
        return getSelectedStream(context);
    }

    /**
     * A stream string that fromId can parse wins. Otherwise the accessibility boolean picks
     * ACCESSIBILITY (default true) or MEDIA. Example: a stored "speaker" fails fromId and the
     * boolean is absent, so the result is ACCESSIBILITY. This never returns null.
     */
    public static OutputStream getSelectedStream(Context context) {
        if (context == null) {
            return OutputStream.ACCESSIBILITY;
        }
        final OutputStream parsed = OutputStream.fromId(
                readStringPref(context, PREF_KEY_TTS_OUTPUT_STREAM, null));
        if (parsed != null) {
            return parsed;
        }
        return readBooleanPref(context, PREF_KEY_USE_ACCESSIBILITY_VOLUME, true)
                ? OutputStream.ACCESSIBILITY
                : OutputStream.MEDIA;
    }

    /**
     * Writes the id and the mirror flag together, with the flag true only for ACCESSIBILITY. The
     * live TTS is reconfigured only after the durable write reports success, so a failed write
     * leaves both storage and the running engine unchanged.
     */
    public static boolean select(Context context, OutputStream output) {
        if (context == null || output == null) {
            return false;
        }
        if (writePrefs(context, output.id, output == OutputStream.ACCESSIBILITY)) {
            applySelectedStreamToActiveTts(context);
            return true;
        }
        return false;
    }

    /**
     * Keys accepted by isCanonicalMainVoicePreference go to the main voice store, and all other
     * keys go to the general store. readBooleanPref uses the same split, so a key must be written
     * and read through these helpers to reach the same store. Any runtime failure returns false.
     */
    public static boolean selectBooleanPref(Context context, String key, boolean value) {
        if (context == null || key == null) {
            return false;
        }
        try {
            final android.content.SharedPreferences preferences =
                    isCanonicalMainVoicePreference(key)
                            ? AccessibilityPrefs.getMainVoicePreferences(context)
                            : AccessibilityPrefs.getPreferences(context);
            return DurablePreferenceWrite.put(preferences, Collections.<String, Object>singletonMap(key, value));
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Keys listed here live only in the main voice preferences and never use the
     * default-preferences fallback.
     */
    private static boolean isCanonicalMainVoicePreference(String key) {
        return PREF_KEY_USE_AUDIO_FOCUS.equals(key)
                || PREF_KEY_USE_PROXIMITY_SENSOR.equals(key)
                || PREF_KEY_USE_TOUCH_STOP.equals(key)
                || PREF_KEY_USE_NO_BLUETOOTH.equals(key)
                || PREF_KEY_USE_ACCESSIBILITY_VOLUME_FIX.equals(key);
    }

    /**
     * Always writes to the general store, even for main-voice keys, and reports no result;
     * failures are silent.
     */
    public static void writeStringPref(
            Context context, String key, String value) {
        if (context == null || key == null) {
            return;
        }
        try {
            DurablePreferenceWrite.put(AccessibilityPrefs.getPreferences(context),
                    Collections.<String, Object>singletonMap(key, value));
        } catch (RuntimeException ignored) {
            // Write failures are ignored.
        }
    }

    public static void writeBooleanPref(
            Context context, String key, boolean value) {
        selectBooleanPref(context, key, value);
    }

    /**
     * Main-voice keys are read only from their own store. For other keys the lookup tries the
     * general store first, then the default shared preferences unless the key's managed migration
     * is complete, and finally returns defaultValue. A stored value of the wrong type throws
     * ClassCastException, which the catch turns into defaultValue.
     */
    public static boolean readBooleanPref(
            Context context, String key, boolean defaultValue) {
        if (context == null || key == null) {
            return defaultValue;
        }
        try {
            if (isCanonicalMainVoicePreference(key)) {
                return AccessibilityPrefs.getMainVoicePreferences(context)
                        .getBoolean(key, defaultValue);
            }
            final android.content.SharedPreferences preferences =
                    AccessibilityPrefs.getPreferences(context);
            if (preferences.contains(key)) {
                return preferences.getBoolean(key, defaultValue);
            }
            if (!completedManagedMigration(preferences, key)) {
                final android.content.SharedPreferences defaults =
                        PreferenceManager.getDefaultSharedPreferences(context);
                if (defaults.contains(key)) {
                    return defaults.getBoolean(key, defaultValue);
                }
            }
            return defaultValue;
        } catch (RuntimeException ignored) {
            return defaultValue;
        }
    }

    /**
     * Follows the same lookup chain as readBooleanPref, but without the main-voice store. A value
     * that is not a string falls back to defaultValue through the catch.
     */
    public static String readStringPref(
            Context context, String key, String defaultValue) {
        if (context == null || key == null) {
            return defaultValue;
        }
        try {
            final android.content.SharedPreferences preferences =
                    AccessibilityPrefs.getPreferences(context);
            if (preferences.contains(key)) {
                return preferences.getString(key, defaultValue);
            }
            if (!completedManagedMigration(preferences, key)) {
                final android.content.SharedPreferences defaults =
                        PreferenceManager.getDefaultSharedPreferences(context);
                if (defaults.contains(key)) {
                    return defaults.getString(key, defaultValue);
                }
            }
            return defaultValue;
        } catch (RuntimeException ignored) {
            return defaultValue;
        }
    }

    /**
     * The marker is read through getAll with Boolean.TRUE.equals, so a missing or non-boolean
     * marker counts as not migrated instead of throwing. Once the marker is true, managed default
     * keys stop using the default shared preferences.
     */
    private static boolean completedManagedMigration(
            android.content.SharedPreferences preferences, String key) {
        return LegacyFeedbackPreferencesCodec.isManagedDefaultKey(key)
                && Boolean.TRUE.equals(preferences.getAll().get(
                "accessimind.compat.feedback.device_phase.v1"));
    }

    public static boolean usesAccessibilityOutput(Context context) {
        return getSelectedStream(context) == OutputStream.ACCESSIBILITY;
    }

    /**
     * STREAM_RING is always returned unchanged. Otherwise the selected stream's type is used.
     * getSelectedStream never returns null, so the code below runs only if it throws:
     * STREAM_VOICE_CALL then maps to STREAM_ACCESSIBILITY and other values pass through.
     */
    public static int resolveStreamType(Context context, int requestedStream) {
        if (requestedStream == AudioManager.STREAM_RING) {
            return AudioManager.STREAM_RING;
        }
        try {
            final OutputStream selected = getSelectedStream(context);
            if (selected != null) {
                return selected.streamType;
            }
        } catch (Throwable ignored) {
            // Fall back to the requested stream below.
        }
        return requestedStream == AudioManager.STREAM_VOICE_CALL
                ? AudioManager.STREAM_ACCESSIBILITY
                : requestedStream;
    }

    /**
     * During a call, the attributes always use ringtone usage with sonification content and ignore
     * the selection. Otherwise the selected stream supplies the usage and content type. If
     * anything throws, usage and content type are reset to accessibility speech so a usable object
     * is still built.
     */
    public static AudioAttributes buildTtsAudioAttributes(
            Context context, boolean inCall, boolean disableBluetooth) {
        final AudioAttributes.Builder builder = new AudioAttributes.Builder();
        try {
            if (inCall) {
                builder.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE);
                builder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
            } else {
                OutputStream output = getSelectedStream(context);
                if (output == null) {
                    output = disableBluetooth
                            ? OutputStream.ACCESSIBILITY
                            : OutputStream.MEDIA;
                }
                builder.setUsage(output.usage);
                builder.setContentType(output.contentType);
                // Accessibility output is routed by usage alone; every other stream also sets its
                // legacy stream type.
                if (output != OutputStream.ACCESSIBILITY) {
                    builder.setLegacyStreamType(output.streamType);
                }
            }
            // The flag choice reads use_no_bluetooth from the main voice store, with true as the
            // default.
            if (readBooleanPref(context, PREF_KEY_USE_NO_BLUETOOTH, true)) {
                builder.setFlags(AudioAttributes.FLAG_LOW_LATENCY);
            } else {
                builder.setFlags(0);
            }
        } catch (Throwable ignored) {
            builder.setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY);
            builder.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
        }
        return builder.build();
    }

    /**
     * A null engine is ignored, and any failure while building or applying the attributes is
     * swallowed.
     */
    public static void applyAudioAttributesToTts(
            Context context, TextToSpeech engine, boolean inCall, boolean disableBluetooth) {
        if (engine == null) {
            return;
        }
        try {
            engine.setAudioAttributes(
                    buildTtsAudioAttributes(context, inCall, disableBluetooth));
        } catch (Throwable ignored) {
            // Applying attributes is best-effort.
        }
    }

    /**
     * Starts from a floor of 1 for ACCESSIBILITY and 0 for other streams. On Android P and later
     * it raises that floor to the device minimum, then caps it at the maximum. Example:
     * accessibility with device minimum 0 and max 15 gives min(15, max(1, 0)) = 1.
     */
    public static int getStreamMinVolume(Context context, OutputStream output) {
        int minimum = output == OutputStream.ACCESSIBILITY ? 1 : 0;
        if (context == null || output == null) {
            return minimum;
        }
        try {
            final AudioManager audioManager =
                    (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                minimum = Math.max(minimum, audioManager.getStreamMinVolume(output.streamType));
            }
        } catch (RuntimeException ignored) {
            // Fall back to the TTS floor.
        }
        return Math.min(getStreamMaxVolume(context, output), minimum);
    }

    /**
     * Returns 15 when the context or output is null, when the AudioManager is missing or throws,
     * or when it reports a maximum that is not positive.
     */
    public static int getStreamMaxVolume(Context context, OutputStream output) {
        if (context == null || output == null) {
            return 15;
        }
        try {
            final AudioManager audioManager =
                    (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                final int maximum = audioManager.getStreamMaxVolume(output.streamType);
                if (maximum > 0) {
                    return maximum;
                }
            }
        } catch (Throwable ignored) {
            // Fall back to a default range.
        }
        return 15;
    }

    /**
     * Returns 0 for null input, a missing AudioManager or any failure, so a result of 0 does not
     * prove the stream is muted.
     */
    public static int getStreamVolume(Context context, OutputStream output) {
        if (context == null || output == null) {
            return 0;
        }
        try {
            final AudioManager audioManager =
                    (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            return audioManager == null
                    ? 0
                    : audioManager.getStreamVolume(output.streamType);
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Clamps the volume into [min, device max] before setting it, then reads it back and returns
     * true only if the device holds exactly that level. Example: for accessibility with max 15, 0
     * becomes 1 and 20 becomes 15. A stream the system refuses to change returns false.
     */
    public static boolean selectStreamVolume(
            Context context, OutputStream output, int volume, boolean showUi) {
        if (context == null || output == null) {
            return false;
        }
        try {
            final AudioManager audioManager =
                    (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) {
                return false;
            }
            final int bounded = Math.max(
                    getStreamMinVolume(context, output),
                    Math.min(
                            volume,
                            audioManager.getStreamMaxVolume(output.streamType)));
            audioManager.setStreamVolume(
                    output.streamType,
                    bounded,
                    showUi ? AudioManager.FLAG_SHOW_UI : 0);
            return audioManager.getStreamVolume(output.streamType) == bounded;
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Behaves like selectStreamVolume but discards the result.
     */
    public static void setStreamVolume(
            Context context, OutputStream output, int volume, boolean showUi) {
        selectStreamVolume(context, output, volume, showUi);
    }

    /**
     * Writes only when the legacy flag disagrees with the current selection. Enabled moves the
     * selection to ACCESSIBILITY, and disabled moves it from ACCESSIBILITY to MEDIA. Disabled with
     * any other stream selected leaves it alone. Unlike select, this does not reconfigure the
     * running TTS.
     */
    public static void syncFromLegacyAccessibilityVolumeFlag(Context context, boolean enabled) {
        if (context == null) {
            return;
        }
        final OutputStream selected = getSelectedStream(context);
        if (enabled && selected != OutputStream.ACCESSIBILITY) {
            writePrefs(context, OutputStream.ACCESSIBILITY.id, true);
        } else if (!enabled && selected == OutputStream.ACCESSIBILITY) {
            writePrefs(context, OutputStream.MEDIA.id, false);
        }
    }

    /**
     * Works through the service singleton, and does nothing when no service is running. A null
     * context falls back to the service itself for reading the selection.
     */
    public static void applySelectedStreamToActiveTts(Context context) {
        try {
            final AccessiMindAccessibilityService service =
                    AccessiMindAccessibilityService.getInstance();
            if (service == null) {
                return;
            }
            service.setUseAccessibilityVolume(usesAccessibilityOutput(
                    context == null ? service : context));
            // The engine's own flag is read from the accessibility_volume string-resource key in
            // the service's preferences, defaulting to false.
            if (service.getTTS() != null) {
                service.getTTS().setPrimaryUseAccessibilityVolume(AccessibilityPrefs.readBoolean(
                        service, R.string.accessibility_volume, false));
            }
        } catch (Throwable ignored) {
            // Live reconfiguration is best-effort; durable preferences already changed.
        }
    }

    /**
     * Writes the default routing first and only then applies it live. If writing fails or throws,
     * it returns false without touching the running TTS.
     */
    public static boolean resetVolumeRouting(Context context) {
        if (context == null) {
            return false;
        }
        try {
            if (!writeVolumeRoutingDefaults(context)) {
                return false;
            }
        } catch (RuntimeException ignored) {
            return false;
        }
        applySelectedStreamToActiveTts(context);
        return true;
    }

    /**
     * Holds the general preferences object's monitor while it reads the active profile name and
     * writes, so two resets through this method do not interleave. With no profile, all four
     * values go to the general store in one put. With a profile, the stream keys go to the general
     * store and the selected-stream settings go to the profile store. A snapshot taken first lets
     * a failed profile write restore the general keys.
     */
    private static boolean writeVolumeRoutingDefaults(Context context) {
        final android.content.SharedPreferences preferences =
                AccessibilityPrefs.getPreferences(context);
        final Map<String, Object> values = new LinkedHashMap<>();
        values.put(PREF_KEY_TTS_OUTPUT_STREAM, OutputStream.ACCESSIBILITY.id);
        values.put(PREF_KEY_USE_ACCESSIBILITY_VOLUME, true);
        synchronized (preferences) {
            final String profileName = preferences.getString(
                    context.getString(R.string.profiles), "");
            if (TextUtils.isEmpty(profileName)) {
                values.put("accessimind.volume.selected_streams_enabled", false);
                values.put("accessimind.volume.selected_streams", VolumeStreams.DEFAULT_STREAM_IDS);
                return DurablePreferenceWrite.put(preferences, values);
            }
            final android.content.SharedPreferences profile =
                    AccessibilityPrefs.getProfilePreferences(context, profileName);
            final Map<String, Object> profileValues = new LinkedHashMap<>();
            profileValues.put("accessimind.volume.selected_streams_enabled", false);
            profileValues.put("accessimind.volume.selected_streams", VolumeStreams.DEFAULT_STREAM_IDS);
            final Map<String, ?> previousDefaultValues = preferences.getAll();
            if (!DurablePreferenceWrite.put(preferences, values)) {
                return false;
            }
            if (DurablePreferenceWrite.put(profile, profileValues)) {
                return true;
            }
            // Profile write failed: restore the previous default values.
            final Map<String, Object> rollback = new LinkedHashMap<>();
            // Keys that were absent before the write get null from the snapshot.
            for (String key : values.keySet()) {
                rollback.put(key, previousDefaultValues.get(key));
            }
            DurablePreferenceWrite.put(preferences, rollback);
            return false;
        }
    }

    /**
     * Both keys go in a single put, so the id and its mirror boolean are saved together.
     * getSelectedStream reads the boolean only when the id cannot be parsed.
     */
    private static boolean writePrefs(Context context, String streamId, boolean mirror) {
        final Map<String, Object> values = new LinkedHashMap<>();
        values.put(PREF_KEY_TTS_OUTPUT_STREAM, streamId);
        values.put(PREF_KEY_USE_ACCESSIBILITY_VOLUME, mirror);
        try {
            return DurablePreferenceWrite.put(
                    AccessibilityPrefs.getPreferences(context), values);
        } catch (RuntimeException ignored) {
            return false;
        }
    }

}
