/*
 * Records the legacy "accessimind.updates." announcement preferences as JSON snapshots stored
 * under DEVICE or CREDENTIAL, and reads them back with their exact Java types. capture calls
 * ensure, which builds a snapshot through snapshot and typed the first time and afterwards only
 * re-verifies the stored one. decode, values and credentialCaptured parse a stored snapshot back
 * through untyped. Each snapshot covers exactly the keys in KEYS, in their fixed order, and
 * records for each whether it was present, so an unset preference stays distinct from one set to
 * its default. Malformed or incomplete evidence is reported rather than partially returned.
 */
package com.ixlezo.accessimindsdk.announcements;

import android.content.SharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ThrowHelper;

/** Typed snapshots of the legacy announcement preferences. */
public final class AnnouncementPreferenceEvidence {
    public static final String DEVICE = "accessimind.compat.announcements.device_raw.v1";
    public static final String CREDENTIAL = "accessimind.compat.announcements.credential_raw.v1";
    /**
     * The ten keys that also close KEYS; isManagedDefaultKey leaves them out, which is why the
     * scope string counts 48 announcement keys plus 10 shared ones.
     */
    private static final Set<String> SHARED_TIMER_KEYS =
            Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
                    "accessimind.updates.silent", "accessimind.updates.calls",
                    "accessimind.updates.screen_off", "accessimind.updates.locked",
                    "accessimind.updates.queue", "accessimind.updates.quiet",
                    "accessimind.updates.quiet_start", "accessimind.updates.quiet_start_minute",
                    "accessimind.updates.quiet_end", "accessimind.updates.quiet_end_minute")));
    /**
     * All 58 snapshot keys; the LinkedHashSet order fixes the order of entries in snapshot output
     * and in decoded maps, and its size is the exact entry count decode demands.
     */
    private static final Set<String> KEYS = Collections.unmodifiableSet(new LinkedHashSet<>(
            Arrays.asList(
                    "accessimind.updates.notifications", "accessimind.updates.notification_speech",
                    "accessimind.updates.notification_separate_engine_enabled",
                    "accessimind.updates.notification_engine", "accessimind.updates.notification_speech_rate",
                    "accessimind.updates.notification_pitch", "accessimind.updates.notification_audio_stream",
                    "accessimind.updates.notification_read_clock_separate", "accessimind.updates.app_name",
                    "accessimind.updates.title", "accessimind.updates.body",
                    "accessimind.updates.skip_ongoing", "accessimind.updates.skip_summary",
                    "accessimind.updates.repeat", "accessimind.updates.excluded_apps",
                    "accessimind.updates.clock_interval", "accessimind.updates.clock_format",
                    "accessimind.updates.clock_include_battery", "accessimind.updates.clock_chime",
                    "accessimind.updates.clock_unlock", "accessimind.updates.clock_screen_on",
                    "accessimind.updates.clock_separate_engine_enabled",
                    "accessimind.updates.clock_engine", "accessimind.updates.clock_speech_rate",
                    "accessimind.updates.clock_pitch", "accessimind.updates.clock_audio_stream",
                    "accessimind.updates.battery", "accessimind.updates.battery_power",
                    "accessimind.updates.battery_power_feedback", "accessimind.updates.battery_unlock",
                    "accessimind.updates.battery_screen_on", "accessimind.updates.battery_concise",
                    "accessimind.updates.battery_low_enabled", "accessimind.updates.battery_low",
                    "accessimind.updates.battery_low_sound", "accessimind.updates.battery_full",
                    "accessimind.updates.battery_full_level", "accessimind.updates.battery_steps",
                    "accessimind.updates.battery_step", "accessimind.updates.battery_separate_engine_enabled",
                    "accessimind.updates.battery_engine", "accessimind.updates.battery_speech_rate",
                    "accessimind.updates.battery_pitch", "accessimind.updates.battery_audio_stream",
                    "accessimind.updates.chat", "accessimind.updates.chat_apps",
                    "accessimind.updates.chat_typing", "accessimind.updates.chat_delay",
                    "accessimind.updates.silent", "accessimind.updates.calls",
                    "accessimind.updates.screen_off", "accessimind.updates.locked",
                    "accessimind.updates.queue", "accessimind.updates.quiet",
                    "accessimind.updates.quiet_start", "accessimind.updates.quiet_start_minute",
                    "accessimind.updates.quiet_end", "accessimind.updates.quiet_end_minute")));
    private AnnouncementPreferenceEvidence() {}

    /** Captures device-class evidence once; credential-class evidence only when allowed. */
    public static synchronized void capture(
            SharedPreferences evidence, SharedPreferences v5, boolean allowCredential) throws JSONException {
        // Checked before either ensure call because the device snapshot is both read from and
        // written to this store; the method is synchronized on the class, so concurrent capture
        // calls in one process run ensure one at a time.
        if (evidence == null) {
            throw new NullPointerException("destination");
        }
        // The device snapshot is taken from the destination store itself, so it records the legacy
        // keys as they stood there at the first capture.
        ensure(evidence, DEVICE, evidence);
        // Credential evidence comes from the separate v5 store and is captured only when
        // allowCredential is set and v5 is non-null; otherwise any earlier CREDENTIAL snapshot is
        // left untouched.
        if (allowCredential && v5 != null) {
            ensure(evidence, CREDENTIAL, v5);
        }
    }

    /** Returns {@code true} once typed credential-class evidence has been persisted. */
    public static boolean credentialCaptured(SharedPreferences evidence) {
        Object value = evidence.getAll().get(CREDENTIAL);
        if (value == null) {
            return false;
        }
        // Decoding serves only as a check here: a stored but corrupt or incomplete snapshot fails
        // instead of being counted as captured.
        decode(value);
        return true;
    }

    /** Decodes and verifies one complete, typed evidence snapshot. */
    public static Map<String, Object> decode(Object value) {
        // ensure stores snapshots with putString, so a value of any other type cannot be one of
        // its snapshots.
        if (!(value instanceof String)) {
            ThrowHelper.throwIllegalState("Invalid announcement evidence type");
            return null;
        }
        try {
            JSONObject snapshot = new JSONObject((String) value);
            // Both checks must match what snapshot writes: schema 1 and the exact scope string.
            if (snapshot.getInt("schema") != 1
                    || !"announcements-48-and-shared-policy-10".equals(snapshot.getString("scope"))) {
                ThrowHelper.throwIllegalState("Invalid announcement evidence schema");
                return null;
            }
            JSONObject values = snapshot.getJSONObject("values");
            // The count alone is not enough; getJSONObject below also fails for any key of KEYS
            // that is missing, so 58 entries with one unknown name are still rejected.
            if (values.length() != KEYS.size()) {
                ThrowHelper.throwIllegalState("Incomplete announcement evidence");
                return null;
            }
            Map<String, Object> decoded = new LinkedHashMap<>();
            for (String key : KEYS) {
                JSONObject item = values.getJSONObject(key);
                // Keys recorded as absent are left out of the map, so callers can tell a never-set
                // preference from one set to its default.
                if (item.getBoolean("present")) {
                    decoded.put(key, untyped(item));
                }
            }
            return Collections.unmodifiableMap(decoded);
        } catch (JSONException | IOException exception) {
            // rethrow passes the checked JSONException or IOException on unchanged without decode
            // declaring it; the outer throw only satisfies the compiler.
            throw rethrow(exception);
        }
    }

    private static void ensure(SharedPreferences destination, String evidenceKey, SharedPreferences source)
            throws JSONException {
        Map<String, ?> current = destination.getAll();
        // An existing snapshot is never replaced, only decoded to prove it is intact, so the first
        // capture wins and a corrupt one fails rather than being overwritten.
        if (current.containsKey(evidenceKey)) {
            decode(current.get(evidenceKey));
            return;
        }
        String snapshot = snapshot(source.getAll());
        // The write counts only when commit reports success and reading the key back yields
        // exactly the string that was built.
        if (destination.edit().putString(evidenceKey, snapshot).commit()) {
            Object committed = destination.getAll().get(evidenceKey);
            if (snapshot.equals(committed)) {
                return;
            }
        }
        // On failure the key is removed so no mismatched snapshot stays behind; rolledBack is true
        // only when the removal commits and the key is really gone, which picks between the two
        // messages.
        boolean rolledBack = destination.edit().remove(evidenceKey).commit()
                && !destination.getAll().containsKey(evidenceKey);
        if (rolledBack) {
            ThrowHelper.throwIllegalState("Announcement evidence commit failed");
            return;
        }
        ThrowHelper.throwIllegalState("Announcement evidence commit and rollback failed");
    }

    /** Returns {@code true} for evidence keys and for announcement keys outside the shared policy. */
    public static boolean isManagedDefaultKey(String key) {
        // Example: "accessimind.updates.title" gives true, "accessimind.updates.quiet" gives false
        // because it is a shared key, and a key outside KEYS gives false.
        return DEVICE.equals(key) || CREDENTIAL.equals(key)
                || (KEYS.contains(key) && !SHARED_TIMER_KEYS.contains(key));
    }

    /** Serializes the announcement keys using explicit typed values. */
    public static String snapshot(Map<String, ?> all) throws JSONException {
        JSONObject values = new JSONObject();
        for (String key : KEYS) {
            // Every key of KEYS gets an entry even when missing from all, with present false and
            // no type or value, so each snapshot has exactly KEYS.size() entries.
            JSONObject item = new JSONObject().put("present", all.containsKey(key));
            if (all.containsKey(key)) {
                typed(item, all.get(key));
            }
            values.put(key, item);
        }
        return new JSONObject().put("schema", 1)
                .put("scope", "announcements-48-and-shared-policy-10")
                .put("values", values).toString();
    }

    /**
     * A type tag is written next to each value so untyped can rebuild the same Java type, which
     * the JSON value alone would not settle for Integer, Long or Float.
     */
    private static void typed(JSONObject item, Object value) throws JSONException {
        if (value instanceof String) item.put("type", "String").put("value", value);
        else if (value instanceof Boolean) item.put("type", "Boolean").put("value", value);
        else if (value instanceof Integer) item.put("type", "Integer").put("value", value);
        else if (value instanceof Long) item.put("type", "Long").put("value", value.toString());
        else if (value instanceof Float) {
            // Float.toHexString keeps every bit of the value, e.g. 1.5f becomes "0x1.8p0", and
            // Float.valueOf parses that back to exactly 1.5f.
            item.put("type", "Float").put("value", Float.toHexString((Float) value));
        }
        else if (value instanceof Set) {
            List<String> strings = new ArrayList<>();
            for (Object element : (Set<?>) value) {
                if (!(element instanceof String)) {
                    ThrowHelper.throwIllegalState("Invalid announcement string set");
                    return;
                }
                strings.add((String) element);
            }
            // Sorting makes equal sets serialize identically whatever their iteration order, so
            // snapshots of unchanged preferences compare equal.
            Collections.sort(strings);
            item.put("type", "StringSet").put("value", new JSONArray(strings));
        }
        else ThrowHelper.throwIllegalState("Unsupported announcement preference value");
    }

    private static Object untyped(JSONObject item) throws IOException, JSONException {
        String type = item.getString("type");
        Object value = item.get("value");
        try {
            // The JSON kind must match the tag: a "Long" whose value is a JSON number, or an
            // "Integer" holding text, falls through to the error below.
            if (type.equals("String") && value instanceof String) return value;
            if (type.equals("Boolean") && value instanceof Boolean) return value;
            if (type.equals("Integer") && value instanceof Integer) return value;
            if (type.equals("Long") && value instanceof String) return Long.valueOf((String) value);
            if (type.equals("Float") && value instanceof String) return Float.valueOf((String) value);
            if (type.equals("StringSet") && value instanceof JSONArray) {
                Set<String> set = new LinkedHashSet<>();
                JSONArray values = (JSONArray) value;
                for (int index = 0; index < values.length(); index++) {
                    Object element = values.get(index);
                    // Non-string elements and duplicates are rejected, since typed never writes
                    // either from a Set.
                    if (!(element instanceof String) || !set.add((String) element)) {
                        throw new IOException("Invalid announcement string set evidence");
                    }
                }
                return Collections.unmodifiableSet(set);
            }
        } catch (NumberFormatException exception) {
            // Malformed Long or Float text becomes an IOException, which decode rethrows.
            throw new IOException("Invalid announcement numeric evidence", exception);
        }
        ThrowHelper.throwIllegalState("Invalid announcement typed evidence");
        return null;
    }

    public static Map<String, Object> values(SharedPreferences preferences, boolean credentialClass) {
        // credentialClass picks the CREDENTIAL snapshot, otherwise DEVICE; nothing is captured
        // here, so capture must already have stored the chosen key.
        Object value = preferences.getAll().get(credentialClass ? CREDENTIAL : DEVICE);
        if (value == null) {
            ThrowHelper.throwIllegalState("Announcement evidence has not been captured");
            return null;
        }
        return decode(value);
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
