/*
 * Reads per-role announcement voice settings (rate, pitch and audio stream) from a preference map
 * into a Descriptor, and builds the keys under which each role stores them. Only roles 1, 3, 7 and
 * 16 are supported; any other role yields NONE, whose fields are all null.
 */
package com.ixlezo.accessimindsdk.announcements;

import android.content.Context;
import android.media.AudioManager;

import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.util.Map;

import unnamed.TextFieldHelper;
import unnamed.StringUtils3;
import unnamed.Preconditions3;

/** Per-role voice preferences for announcements. */
public final class AnnouncementRolePreferences {
    private static final Descriptor NONE = new Descriptor(null, null, null);
    public static final String NOTIFICATION_VOICE = "notification";

    public static final int ROLE_BATTERY = 16;

    private AnnouncementRolePreferences() {
    }

    public static Descriptor current(Context context, int role) {
        // Reads the profile preferences from PreferenceStore and applies from to them.
        return supported(role) ? from(PreferenceStore.getProfilePrefs(context).getAll(), role) : NONE;
    }

    public static Descriptor from(Map<String, ?> values, int role) {
        if (!supported(role)) {
            return NONE;
        }
        Object speed = values.get(rateKey(role));
        Object pitch = values.get(pitchKey(role));
        Object stream = values.get(streamKey(role));
        // Each value is kept only when it has the exact stored type and lies in range, e.g. a
        // Float 3.5 rate or an Integer 2 rate becomes null rather than being clamped.
        Float speedValue = speed instanceof Float && Float.isFinite((Float) speed)
                && (Float) speed >= 0.5f && (Float) speed <= 3.0f ? (Float) speed : null;
        Float pitchValue = pitch instanceof Float && Float.isFinite((Float) pitch)
                && (Float) pitch >= 0.5f && (Float) pitch <= 2.0f ? (Float) pitch : null;
        Integer streamValue = stream instanceof Integer && validStream((Integer) stream)
                ? (Integer) stream : null;
        return new Descriptor(speedValue, pitchValue, streamValue);
    }

    public static boolean supported(int role) {
        return role == 1 || role == 3 || role == 7 || role == 16;
    }

    public static String rateKey(int role) {
        return TextFieldHelper.appendAll(new StringBuilder(), prefix(role), "rate");
    }

    public static String pitchKey(int role) {
        return TextFieldHelper.appendAll(new StringBuilder(), prefix(role), "pitch");
    }

    public static String streamKey(int role) {
        return TextFieldHelper.appendAll(new StringBuilder(), prefix(role), "stream");
    }

    private static String prefix(int role) {
        // Unsupported roles are reported through Preconditions3, so the key helpers are meant for
        // supported roles only; current and from check support first.
        if (!supported(role)) {
            Preconditions3.checkArgument("Unsupported announcement channel");
            return null;
        }
        return StringUtils3.formatIndexed(role, "accessimind.announcements.role.", ".");
    }

    public static boolean validStream(int stream) {
        // Accepts six AudioManager streams, among them the four values AnnouncementRoleImportPlan
        // can write.
        return stream == AudioManager.STREAM_SYSTEM || stream == AudioManager.STREAM_RING
                || stream == AudioManager.STREAM_MUSIC || stream == AudioManager.STREAM_ALARM
                || stream == AudioManager.STREAM_NOTIFICATION
                || stream == AudioManager.STREAM_ACCESSIBILITY;
    }

    /** Immutable voice descriptor; a null field is unset or invalid. */
    public static final class Descriptor {
        public final Float rate;
        public final Float pitch;
        public final Integer stream;

        private Descriptor(Float rate, Float pitch, Integer stream) {
            this.rate = rate;
            this.pitch = pitch;
            this.stream = stream;
        }
    }
}
