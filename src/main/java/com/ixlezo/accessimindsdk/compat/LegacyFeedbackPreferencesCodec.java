/*
 * Migrates legacy feedback preference values into their current keys in one SharedPreferences
 * store. It runs a device phase over the defaults store and, when allowed, a credential phase that
 * reads a second store. preflight snapshots the managed keys, checks the phase markers and JSON
 * backups, maps aliased values through project and desired, and records each value it refuses as a
 * conflict entry. It then writes the updates, backups, markers and a JSON status in one commit,
 * which compares against a fresh snapshot first and tries to restore the prior values on failure.
 * Key families make sure each setting has one canonical owner.
 */
package com.ixlezo.accessimindsdk.compat;

import android.content.SharedPreferences;
import android.media.AudioManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ThrowHelper;
import unnamed.Logger5;
import unnamed.Preconditions3;

public final class LegacyFeedbackPreferencesCodec {
    /**
     * Phase marker keys. marker() accepts only Boolean.TRUE as a value, and preflight accepts a
     * credential marker only when the device marker is also set.
     */
    public static final String DEVICE_COMPLETE =
        "accessimind.compat.feedback.device_phase.v1";
    public static final String CREDENTIAL_COMPLETE =
        "accessimind.compat.feedback.credential_phase.v1";
    /**
     * The backup keys hold schema-1 JSON strings built by backup(). The device backup also carries
     * preparedValues, while the credential backup carries only the raw values.
     */
    public static final String BACKUP = "accessimind.compat.feedback.raw_backup.v1";
    public static final String CREDENTIAL_BACKUP =
        "accessimind.compat.feedback.credential_raw_backup.v1";
    /**
     * Holds the JSON summary string that status() parses back into a Report.
     */
    public static final String STATUS = "accessimind.compat.feedback.status.v1";
    /**
     * Current stream key. Its values are the stream names produced by streamId, and OLD_STREAM is
     * projected onto it.
     */
    public static final String STREAM = "pref_tts_output_stream";
    public static final String OLD_STREAM = "accessimind.tts.output_stream";
    public static final String OLD_DEVICE = "accessimind.tts.output_device";
    public static final String OLD_GAIN = "accessimind.tts.output_gain";
    private static final String STREAM_FALLBACK = "use_accessibility_volume";

    /**
     * Maps each legacy source key to its current target. Insertion order matters: project and the
     * credential alias loop visit audio_focus before pref_use_audio_focus, and both of these map
     * to use_audio_focus.
     */
    private static final Map<String, String> ALIASES;

    static {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("pref_soundback_volume", "sound_volume");
        values.put("pref_soundback", "use_sound");
        values.put("pref_vibration", "vibrate");
        values.put("audio_focus", "use_audio_focus");
        values.put("pref_use_audio_focus", "use_audio_focus");
        values.put(OLD_STREAM, STREAM);
        // Wrapped as unmodifiable, so the alias table stays fixed after class initialisation.
        ALIASES = Collections.unmodifiableMap(values);
    }

    private LegacyFeedbackPreferencesCodec() {
    }

    /**
     * Synchronized on the class so two calls in this process cannot interleave the snapshot and
     * the commit. Returns counts for this run, or the stored status when the work was already
     * done.
     */
    public static synchronized Report preflight(
        SharedPreferences defaults,
        SharedPreferences credentials,
        boolean credentialPhaseAllowed
    ) throws IOException, JSONException {
        if (defaults == null) throw new IOException("Default feedback preferences unavailable");
        // The snapshot keeps only value keys and phase keys. commit compares it with a fresh read,
        // and rollback restores from it.
        Map<String, ?> before = copy(defaults.getAll(), true);
        boolean deviceComplete = marker(before, DEVICE_COMPLETE);
        boolean credentialComplete = marker(before, CREDENTIAL_COMPLETE);
        // A completed device phase must have a valid backup. A backup with no marker is leftover
        // evidence from an unfinished run, and it blocks the migration.
        if (deviceComplete) validateBackup(before.get(BACKUP));
        else if (before.containsKey(BACKUP)) {
            throw new IOException("Incomplete feedback device evidence");
        }
        // The credential phase is already recorded, so preflight only validates the evidence and
        // the stored status and then returns it without writing.
        if (credentialComplete) {
            if (!deviceComplete) {
                throw new IOException("Incomplete feedback phase evidence");
            }
            validateBackup(before.get(CREDENTIAL_BACKUP));
            Report report = status(defaults);
            if (report == null || !report.credentialComplete) {
                throw new IOException("Incomplete feedback migration status");
            }
            return report;
        }

        // updates collects every key to write. projected is the store as it will look after those
        // writes, and the owner checks use it.
        Map<String, Object> updates = new LinkedHashMap<>();
        Map<String, Object> projected = new LinkedHashMap<>(before);
        JSONArray conflicts = new JSONArray();
        int deviceProjected = 0;
        int credentialProjected = 0;

        // The device phase runs at most once. Its backup stores both the raw values and the
        // projected result under preparedValues.
        if (!deviceComplete) {
            Map<String, Object> values = project(before, conflicts);
            updates.putAll(values);
            projected.putAll(values);
            deviceProjected = values.size();
            updates.put(BACKUP, backup(before, projected));
            updates.put(DEVICE_COMPLETE, Boolean.TRUE);
        }

        // Credential evidence without a credential marker means an unfinished earlier attempt, so
        // preflight refuses rather than overwrite that evidence.
        if (credentialPhaseAllowed) {
            if (before.containsKey(CREDENTIAL_BACKUP)) {
                throw new IOException("Incomplete feedback credential evidence");
            }
            // A null credentials store counts as empty. copy with false drops any phase keys that
            // the credential store holds.
            Map<String, ?> rawCredential = credentials == null
                ? Collections.<String, Object>emptyMap()
                : copy(credentials.getAll(), false);
            updates.put(CREDENTIAL_BACKUP, backup(rawCredential, null));
            // occupied holds the families that already have a value, so that at most one source
            // fills each family.
            Set<String> occupied = families(projected);
            for (Map.Entry<String, ?> entry : rawCredential.entrySet()) {
                // First pass: credential entries already stored under current native keys. Legacy
                // alias keys are handled in the loop below.
                if (!nativeKey(entry.getKey())) continue;
                Object value = entry.getValue();
                // For example, a sound_volume of "150" fails the 0 to 100 check and is recorded
                // instead of written.
                if (!validNative(entry.getKey(), value)) {
                    conflict(
                        conflicts,
                        entry.getKey(),
                        entry.getKey(),
                        "invalid_credential_value"
                    );
                } else if (projected.containsKey(entry.getKey())
                    && Objects.equals(projected.get(entry.getKey()), value)) {
                    // Idempotently preserve the credential-independent projection.
                } else if (deviceComplete) {
                    // The device phase was committed in an earlier run. Its values may already be
                    // in use, so differing credential values are recorded for review and not
                    // applied.
                    conflict(
                        conflicts,
                        entry.getKey(),
                        entry.getKey(),
                        "deferred_credential_requires_review"
                    );
                } else if (occupied.contains(family(entry.getKey()))) {
                    conflict(
                        conflicts,
                        entry.getKey(),
                        entry.getKey(),
                        "canonical_owner_present"
                    );
                } else {
                    // The value is applied, and its family is marked taken so that later entries
                    // in the same family become conflicts.
                    updates.put(entry.getKey(), value);
                    projected.put(entry.getKey(), value);
                    occupied.add(family(entry.getKey()));
                    ++credentialProjected;
                }
            }
            // Recomputed from projected, so the native values just applied also count as owners
            // for the alias pass.
            occupied = families(projected);
            // Second pass: legacy alias keys found in the credential store, converted through
            // desired before the same owner checks run.
            for (Map.Entry<String, String> mapping : ALIASES.entrySet()) {
                String source = mapping.getKey();
                String target = mapping.getValue();
                if (!rawCredential.containsKey(source)) continue;
                Object value = desired(source, rawCredential.get(source));
                if (value == null) {
                    conflict(conflicts, source, target, "unsupported_credential_value");
                    // An unusable audio_focus still claims the use_audio_focus family. The later
                    // pref_use_audio_focus is then reported as canonical_owner_present instead of
                    // being applied.
                    if (source.equals("audio_focus")) occupied.add(family(source));
                } else if (projected.containsKey(target)
                    && Objects.equals(projected.get(target), value)) {
                    // Idempotently preserve the credential-independent projection.
                } else if (deviceComplete) {
                    conflict(
                        conflicts,
                        source,
                        target,
                        "deferred_credential_requires_review"
                    );
                } else if (occupied.contains(family(source))) {
                    conflict(conflicts, source, target, "canonical_owner_present");
                } else {
                    updates.put(target, value);
                    projected.put(target, value);
                    occupied.add(family(source));
                    ++credentialProjected;
                }
            }
            updates.put(CREDENTIAL_COMPLETE, Boolean.TRUE);
        }

        // This happens only when the device phase is complete and the credential phase is not
        // allowed. Nothing is written, and the stored status is returned.
        if (updates.isEmpty()) return status(defaults);
        // credentialComplete in the status mirrors whether this call ran the credential phase.
        updates.put(STATUS, new JSONObject()
            .put("schemaVersion", 1)
            .put("deviceProjected", deviceProjected)
            .put("credentialProjected", credentialProjected)
            .put("credentialComplete", credentialPhaseAllowed)
            .put("conflicts", conflicts)
            .toString());
        commit(defaults, before, updates);
        // Conflicts are reported as a count. The full list stays in the STATUS JSON.
        return new Report(
            credentialPhaseAllowed,
            deviceProjected,
            credentialProjected,
            conflicts.length(),
            0
        );
    }

    /**
     * A missing status means nothing has been migrated, so a zeroed report is returned. A value of
     * the wrong type or schema is logged and returns null, which preflight treats as incomplete. A
     * missing field throws JSONException.
     */
    public static Report status(SharedPreferences preferences) throws JSONException {
        Object value = preferences.getAll().get(STATUS);
        if (value == null) {
            return new Report(false, 0, 0, 0, 0);
        }
        if (!(value instanceof String)) {
            Logger5.report("Invalid feedback migration status");
            return null;
        }
        JSONObject object = new JSONObject((String) value);
        if (object.getInt("schemaVersion") != 1) {
            Logger5.report("Unsupported feedback migration status");
            return null;
        }
        return new Report(
            object.getBoolean("credentialComplete"),
            object.getInt("deviceProjected"),
            object.getInt("credentialProjected"),
            object.getJSONArray("conflicts").length(),
            0
        );
    }

    /**
     * Converts an AudioManager stream constant to one of the names that validNative accepts for
     * STREAM. For example, STREAM_MUSIC becomes "media". An unknown constant returns null, which
     * desired reports as an unsupported value.
     */
    public static String streamId(int stream) {
        switch (stream) {
            case AudioManager.STREAM_VOICE_CALL: return "voice_call";
            case AudioManager.STREAM_SYSTEM: return "system";
            case AudioManager.STREAM_RING: return "ring";
            case AudioManager.STREAM_MUSIC: return "media";
            case AudioManager.STREAM_ALARM: return "alarm";
            case AudioManager.STREAM_NOTIFICATION: return "notification";
            case AudioManager.STREAM_ACCESSIBILITY: return "accessibility";
            default: return null;
        }
    }

    /**
     * Keeps the value keys, and keeps the phase keys only when defaults is true. Set values go
     * into new LinkedHashSet instances, so the snapshot holds its own sets.
     */
    private static Map<String, ?> copy(Map<String, ?> source, boolean defaults) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : source.entrySet()) {
            if (!valueKey(entry.getKey())
                && !(defaults && phaseKey(entry.getKey()))) continue;
            Object value = entry.getValue();
            result.put(
                entry.getKey(),
                value instanceof Set ? new LinkedHashSet<>((Set<?>) value) : value
            );
        }
        return result;
    }

    /**
     * Writes all updates together, but only if the managed keys still match the snapshot taken in
     * preflight. Any failure ends in an IOException after a rollback attempt.
     */
    private static void commit(
        SharedPreferences preferences,
        Map<String, ?> before,
        Map<String, Object> updates
    ) throws IOException {
        // Any change made to a managed key since preflight read it aborts before anything is
        // written.
        if (!copy(preferences.getAll(), true).equals(before)) {
            ThrowHelper.throwIOException("Feedback preferences changed during preflight");
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, Object> entry : updates.entrySet()) {
            put(editor, entry.getKey(), entry.getValue());
        }
        try {
            // commit() is synchronous, so a false result means the write did not persist.
            if (!editor.commit()) {
                throw new IOException("Feedback migration could not be persisted");
            }
            // Each written value is read back and compared with Objects.equals. A mismatch is
            // treated the same as a failed commit.
            for (Map.Entry<String, Object> entry : updates.entrySet()) {
                if (!Objects.equals(entry.getValue(), preferences.getAll().get(entry.getKey()))) {
                    throw new IOException("Feedback migration readback failed");
                }
            }
        } catch (RuntimeException | IOException error) {
            // Rollback writes back each updated key that existed before and removes each key that
            // did not exist.
            SharedPreferences.Editor rollback = preferences.edit();
            for (String key : updates.keySet()) {
                if (before.containsKey(key)) put(rollback, key, before.get(key));
                else rollback.remove(key);
            }
            try {
                if (!rollback.commit()) {
                    throw new IOException("Feedback migration rollback could not be persisted");
                }
            } catch (RuntimeException | IOException rollbackError) {
                // A failed rollback is attached to the original error as suppressed, so the thrown
                // exception carries both causes.
                error.addSuppressed(rollbackError);
            }
            throw new IOException("Feedback migration commit failed", error);
        }
    }

    /**
     * Maps legacy values in input to their target keys without writing anything, and appends each
     * refusal to conflicts. A target that already holds the same value is left alone and is not
     * counted as a conflict.
     */
    private static Map<String, Object> project(Map<String, ?> input, JSONArray conflicts)
        throws JSONException {
        Map<String, Object> output = new LinkedHashMap<>();
        for (Map.Entry<String, String> mapping : ALIASES.entrySet()) {
            String source = mapping.getKey();
            String target = mapping.getValue();
            if (!input.containsKey(source)) continue;
            Object value;
            // When audio_focus is present, pref_use_audio_focus is never projected. It only
            // produces a conflict if its raw value differs from the converted audio_focus value.
            if (source.equals("pref_use_audio_focus") && input.containsKey("audio_focus")) {
                if (!Objects.equals(desired("audio_focus", input.get("audio_focus")), input.get(source))) {
                    conflict(conflicts, source, target, "old_native_owner_present");
                }
                continue;
            } else {
                value = desired(source, input.get(source));
            }
            if (value == null) {
                conflict(conflicts, source, target, "unsupported_legacy_value");
            } else if (input.containsKey(target) || output.containsKey(target)) {
                if (!Objects.equals(input.containsKey(target) ? input.get(target) : output.get(target), value)) {
                    conflict(conflicts, source, target, "native_owner_present");
                }
            } else if (target.equals(STREAM) && input.containsKey("use_accessibility_volume")) {
                conflict(conflicts, source, target, "native_stream_family_present");
            } else {
                output.put(target, value);
            }
        }
        // OLD_DEVICE and OLD_GAIN have no alias. They are checked in place and never copied to
        // another key.
        for (String key : new String[] {OLD_DEVICE, OLD_GAIN}) {
            if (input.containsKey(key) && !validNative(key, input.get(key))) {
                conflict(conflicts, key, key, "unsupported_legacy_value");
            }
        }
        return output;
    }

    /**
     * Returns the current form of a legacy value, or null if the value cannot be used. The volume
     * must be a 1 to 3 digit string no greater than 100: "85" and "007" pass unchanged, while
     * "101" and "0100" give null. Every other alias needs a Boolean.
     */
    private static Object desired(String source, Object value) {
        if (source.equals(OLD_STREAM)) {
            return value instanceof Integer ? streamId((Integer) value) : null;
        }
        if (source.equals("pref_soundback_volume")) {
            return value instanceof String && ((String) value).matches("[0-9]{1,3}")
                && Integer.parseInt((String) value) <= 100 ? value : null;
        }
        return value instanceof Boolean ? value : null;
    }

    /**
     * Checks a value stored under a native key. A device value must be "device:<digits>" or one of
     * three fixed names, a gain must be an Integer from 10 to 100, and a stream must be a known
     * stream name. Every other key needs a Boolean.
     */
    private static boolean validNative(String key, Object value) {
        if (key.equals(OLD_DEVICE)) {
            return value instanceof String
                && (((String) value).matches("device:[0-9]+")
                    || Arrays.asList("system", "speaker", "bluetooth").contains(value));
        }
        if (key.equals(OLD_GAIN)) {
            return value instanceof Integer && (Integer) value >= 10 && (Integer) value <= 100;
        }
        if (key.equals(STREAM)) {
            return value instanceof String && Arrays.asList(
                "accessibility", "media", "system", "notification",
                "alarm", "ring", "voice_call").contains(value);
        }
        if (key.equals("sound_volume")) return desired("pref_soundback_volume", value) != null;
        return value instanceof Boolean;
    }

    /**
     * Collects the families of all value keys in the map. Phase keys are skipped.
     */
    private static Set<String> families(Map<String, ?> values) {
        Set<String> result = new HashSet<>();
        for (String key : values.keySet()) {
            if (valueKey(key)) result.add(family(key));
        }
        return result;
    }

    /**
     * The old stream key, the current stream key and use_accessibility_volume all map to the
     * STREAM family. An alias source maps to its target, so "pref_vibration" and "vibrate" both
     * give "vibrate". Any other key is its own family.
     */
    private static String family(String key) {
        if (key.equals(OLD_STREAM) || key.equals(STREAM) || key.equals("use_accessibility_volume")) {
            return STREAM;
        }
        return ALIASES.containsKey(key) ? ALIASES.get(key) : key;
    }

    /**
     * A missing key means the phase has not run. Any value other than Boolean.TRUE, including
     * Boolean.FALSE, is passed to ThrowHelper.throwIOException.
     */
    private static boolean marker(Map<String, ?> values, String key) {
        if (!values.containsKey(key)) return false;
        if (!Boolean.TRUE.equals(values.get(key))) {
            ThrowHelper.throwIOException("Invalid feedback migration marker");
            return false;
        }
        return true;
    }

    /**
     * Value keys are the alias sources, the native keys, and the legacy device and gain keys.
     */
    private static boolean valueKey(String key) {
        return key != null && (ALIASES.containsKey(key) || nativeKey(key)
            || key.equals(OLD_DEVICE) || key.equals(OLD_GAIN));
    }

    /**
     * Covers the stream family plus the legacy device and gain keys.
     */
    public static boolean isGlobalRoutingKey(String key) {
        return key != null && (key.equals(OLD_STREAM) || key.equals(STREAM)
            || key.equals("use_accessibility_volume") || key.equals(OLD_DEVICE)
            || key.equals(OLD_GAIN));
    }

    /**
     * Native keys are the alias targets, including STREAM, plus use_accessibility_volume and the
     * device and gain keys. OLD_STREAM is not a native key.
     */
    private static boolean nativeKey(String key) {
        return key != null && (ALIASES.containsValue(key)
            || key.equals("use_accessibility_volume")
            || key.equals(OLD_DEVICE) || key.equals(OLD_GAIN));
    }

    /**
     * The same key set that copy keeps from the defaults store.
     */
    public static boolean isManagedDefaultKey(String key) {
        return valueKey(key) || phaseKey(key);
    }

    /**
     * These five keys are the bookkeeping that preflight writes. They are never migrated
     * themselves.
     */
    private static boolean phaseKey(String key) {
        return key != null && Arrays.asList(
            DEVICE_COMPLETE,
            CREDENTIAL_COMPLETE,
            BACKUP,
            CREDENTIAL_BACKUP,
            STATUS
        ).contains(key);
    }

    /**
     * Only value keys are serialized, so backups never contain phase keys.
     */
    private static JSONObject typedValues(Map<String, ?> values) throws JSONException {
        JSONObject object = new JSONObject();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            if (valueKey(entry.getKey())) object.put(entry.getKey(), typed(entry.getValue()));
        }
        return object;
    }

    /**
     * Tags each value with its SharedPreferences type so that credentialValues can rebuild the
     * same Java type. A float is stored as the hex of its raw bits so it round-trips exactly; for
     * example, 1.0f is stored as "3f800000".
     */
    private static JSONObject typed(Object value) throws JSONException {
        JSONObject result = new JSONObject();
        if (value instanceof String) return result.put("type", "string").put("value", value);
        if (value instanceof Boolean) return result.put("type", "boolean").put("value", value);
        if (value instanceof Integer) return result.put("type", "int").put("value", value);
        if (value instanceof Long) return result.put("type", "long").put("value", value);
        if (value instanceof Float) {
            return result.put("type", "float_bits").put(
                "value",
                Integer.toHexString(Float.floatToRawIntBits((Float) value))
            );
        }
        if (value instanceof Set) {
            JSONArray array = new JSONArray();
            for (Object item : (Set<?>) value) {
                if (!(item instanceof String)) {
                    Logger5.report("Invalid feedback backup set");
                    return null;
                }
                array.put(item);
            }
            return result.put("type", "string_set").put("value", array);
        }
        Logger5.report("Invalid feedback backup value");
        return null;
    }

    /**
     * The result is validated before it is returned, so any backup written can pass validateBackup
     * when it is read again.
     */
    private static String backup(Map<String, ?> before, Map<String, ?> after) throws JSONException {
        JSONObject root = new JSONObject()
            .put("schemaVersion", 1)
            .put("values", typedValues(before));
        if (after != null) {
            root.put("preparedValues", typedValues(after));
        }
        String value = root.toString();
        validateBackup(value);
        return value;
    }

    /**
     * Rebuilds typed values from the credential backup. It reverses typed(): the hex float bits
     * are parsed back with parseUnsignedInt, and string sets come back as unmodifiable sets.
     */
    public static Map<String, Object> credentialValues(SharedPreferences preferences)
        throws JSONException {
        Object rawBackup = preferences.getAll().get(CREDENTIAL_BACKUP);
        validateBackup(rawBackup);
        // The cast relies on validateBackup having accepted a String.
        JSONObject root = new JSONObject((String) rawBackup);
        JSONObject raw = root.getJSONObject("values");
        Map<String, Object> output = new LinkedHashMap<>();
        for (Iterator<String> keys = raw.keys(); keys.hasNext();) {
            String key = keys.next();
            JSONObject entry = raw.getJSONObject(key);
            String type = entry.getString("type");
            Object value;
            switch (type) {
                case "string":
                    value = entry.getString("value");
                    break;
                case "boolean":
                    value = entry.getBoolean("value");
                    break;
                case "int":
                    value = entry.getInt("value");
                    break;
                case "long":
                    value = entry.getLong("value");
                    break;
                case "float_bits":
                    value = Float.intBitsToFloat(
                        Integer.parseUnsignedInt(entry.getString("value"), 16)
                    );
                    break;
                case "string_set":
                    Set<String> set = new LinkedHashSet<>();
                    JSONArray array = entry.getJSONArray("value");
                    for (int index = 0; index < array.length(); ++index) {
                        set.add(array.getString(index));
                    }
                    value = Collections.unmodifiableSet(set);
                    break;
                default:
                    ThrowHelper.throwIOException("Unsupported feedback evidence type");
                    return null;
            }
            output.put(key, value);
        }
        return Collections.unmodifiableMap(output);
    }

    /**
     * Accepts only a string of at most 1_048_576 (1024 * 1024) characters holding schema-1 JSON,
     * with a values object and an optional preparedValues object.
     */
    private static void validateBackup(Object value) throws JSONException {
        if (!(value instanceof String) || ((String) value).length() > 1_048_576) {
            ThrowHelper.throwIOException("Feedback backup unavailable");
            return;
        }
        JSONObject root = new JSONObject((String) value);
        if (root.getInt("schemaVersion") != 1) {
            ThrowHelper.throwIOException("Unsupported feedback backup schema");
            return;
        }
        validateTyped(root.getJSONObject("values"));
        if (root.has("preparedValues")) {
            validateTyped(root.getJSONObject("preparedValues"));
        }
    }

    /**
     * The first pass rejects any key that is not a value key. The second pass checks that each
     * entry's tag matches the JSON type of its value.
     */
    private static void validateTyped(JSONObject object) throws JSONException {
        for (Iterator<String> keys = object.keys(); keys.hasNext();) {
            if (!valueKey(keys.next())) {
                ThrowHelper.throwIOException("Unexpected feedback backup key");
                return;
            }
        }
        for (Iterator<String> keys = object.keys(); keys.hasNext();) {
            JSONObject entry = object.getJSONObject(keys.next());
            String type = entry.getString("type");
            Object value = entry.get("value");
            if (type.equals("string") && value instanceof String
                || type.equals("boolean") && value instanceof Boolean
                || type.equals("int") && value instanceof Integer
                || type.equals("long") && (value instanceof Integer || value instanceof Long)
                || type.equals("float_bits") && value instanceof String
                    && ((String) value).matches("[0-9a-f]{1,8}")) {
                continue;
            }
            if (type.equals("string_set") && value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                for (int index = 0; index < array.length(); ++index) {
                    if (!(array.get(index) instanceof String)) {
                        ThrowHelper.throwIOException("Invalid feedback backup set");
                        return;
                    }
                }
                continue;
            }
            ThrowHelper.throwIOException("Invalid feedback backup type");
            return;
        }
    }

    /**
     * Chooses the editor method from the runtime type of the value. Sets are copied before they
     * are handed to the editor.
     */
    private static void put(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof String) editor.putString(key, (String) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else if (value instanceof Set) {
            editor.putStringSet(key, new LinkedHashSet<>((Set<String>) value));
        } else Preconditions3.checkArgument("Unsupported feedback preference type");
    }

    /**
     * Appends one conflict record to the array. For native keys, the source and the target are the
     * same key.
     */
    private static void conflict(
        JSONArray conflicts,
        String source,
        String target,
        String reason
    ) throws JSONException {
        conflicts.put(new JSONObject()
            .put("sourceKey", source)
            .put("targetKey", target)
            .put("reason", reason));
    }

    /**
     * Runs the projection without writing anything. The list of conflicts is discarded, and only
     * the projected values are returned.
     */
    public static Map<String, Object> project(Map<String, ?> input) throws JSONException {
        return Collections.unmodifiableMap(project(input, new JSONArray()));
    }

    /**
     * Result of preflight or status: whether the credential phase is recorded, how many values
     * each phase projected, and how many conflicts were logged.
     */
    public static final class Report {
        public final boolean credentialComplete;
        public final int deviceProjected;
        public final int credentialProjected;
        public final int conflicts;

        /**
         * This constructor takes its arguments in a different order from the public one. The
         * public constructor forwards to it.
         */
        private Report(
            int deviceProjected,
            int credentialProjected,
            int conflicts,
            boolean credentialComplete
        ) {
            this.deviceProjected = deviceProjected;
            this.credentialProjected = credentialProjected;
            this.conflicts = conflicts;
            this.credentialComplete = credentialComplete;
        }

        // The last argument is not stored.
        public Report(
            boolean credentialComplete,
            int deviceProjected,
            int credentialProjected,
            int conflicts,
            int reserved
        ) {
            this(deviceProjected, credentialProjected, conflicts, credentialComplete);
        }
    }
}
