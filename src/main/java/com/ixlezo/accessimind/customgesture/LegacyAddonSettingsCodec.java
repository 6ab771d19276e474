/*
 * Migrates custom-gesture, gesture-layout and voice-command preferences written in a legacy add-on
 * format into the current format, and matches drawn input against legacy drawn templates.
 * preflight snapshots one SharedPreferences store and asks plan for converted values. It writes a
 * JSON backup of the prior keys and commits the updates with a completion marker in a single
 * editor commit. preflightCredentialStorageOnce does the same for protected storage, after first
 * seeding absent keys from a separate credential store, and adds a version-2 backup record. Both
 * entry points are synchronized and share the static persistenceFailed flag; gesture conversion
 * flows convertLayout → convertGestures → convertGesture, with readPath and distance checking
 * drawn samples.
 */
package com.ixlezo.accessimind.customgesture;

import android.content.SharedPreferences;

import com.ixlezo.accessimind.voice.LegacyAdvancedVoiceCodec;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Validation;

public final class LegacyAddonSettingsCodec {
    /**
     * Completion marker for the first migration; once present, its value must be the integer 1.
     */
    public static final String COMPLETE = "accessimind.compat.addon.migration.v1";
    /**
     * JSON backup of the pre-migration values; it is written only when absent, so a backup left by
     * an earlier attempt is kept.
     */
    public static final String BACKUP = "accessimind.compat.addon.raw_backup.v1";
    /**
     * Completion marker for the credential seeding; once present, its value must be the integer 2.
     */
    public static final String CREDENTIAL_COMPLETE = "accessimind.compat.addon.credential_seed.v2";
    public static final String CREDENTIAL_BACKUP = "accessimind.compat.addon.credential_raw_backup.v2";
    private static final String DEVICE_MIGRATED = "custom_gesture_device_storage_migrated";
    public static final String GESTURES = "pref_custom_gestures_json";
    public static final String LAYOUTS = "pref_custom_gesture_layouts_json";
    public static final String ACTIVE = "pref_active_custom_gesture_layout_id";
    public static final String CREATED = "pref_created_drawn_gestures_json";
    /**
     * Keys that are seeded from the credential store and recorded by rawBackup. preflight backs up
     * all of these except the four volume keys.
     */
    private static final String[] CREDENTIAL_KEYS = new String[]{
            GESTURES,
            LAYOUTS,
            ACTIVE,
            CREATED,
            DEVICE_MIGRATED,
            "accessimind.advanced_voice.commands",
            "accessimind.advanced_voice.smart_dictation",
            "accessimind.advanced_voice.agent_fallback",
            "pref_custom_voice_commands_json",
            "pref_smart_dictation_enabled",
            "pref_voice_commands_fallback_to_agent",
            "accessimind.volume.up.short",
            "accessimind.volume.up.long",
            "accessimind.volume.down.short",
            "accessimind.volume.down.long"
    };
    public static final String LEGACY_DRAWN = "legacy_addon_drawn";
    /**
     * Minimum gap between the best and second-best match distances; a closer runner-up makes the
     * match ambiguous.
     */
    public static final double MARGIN = 0.035;
    /**
     * Largest mean point distance that counts as a match. Both samples of a drawn gesture must
     * also lie within this of each other.
     */
    public static final double MATCH_LIMIT = 0.13;
    public static final String ORIGIN = "accessimindLegacyAddon";
    /**
     * Set after any failed or throwing commit. Both preflight methods then throw IOException
     * before reading; nothing in this class resets it.
     */
    private static boolean persistenceFailed;

    private LegacyAddonSettingsCodec() {
    }

    public static synchronized boolean preflight(SharedPreferences prefs) throws IOException, JSONException {
        try {
            if (prefs == null || persistenceFailed) {
                throw new IOException("Addon migration preferences unavailable");
            }
            final Map<String, Object> snapshot = new HashMap<>(prefs.getAll());
            // Already migrated: only the marker and backup are checked, and nothing is written.
            if (snapshot.containsKey(COMPLETE)) {
                if (!Integer.valueOf(1).equals(snapshot.get(COMPLETE)) || !(snapshot.get(BACKUP) instanceof String)) {
                    throw new JSONException("Invalid addon migration record");
                }
                new JSONObject((String) snapshot.get(BACKUP));
                return true;
            }
            final Map<String, Object> updates = new LinkedHashMap<>();
            final boolean changed = plan(snapshot, updates);
            // With nothing to convert, no marker is written, so the next call plans again from the
            // current values.
            if (updates.isEmpty() && !changed) return true;
            final JSONObject backup = new JSONObject();
            for (String key : new String[]{
                    GESTURES, LAYOUTS, ACTIVE,
                    CREATED, DEVICE_MIGRATED,
                    "accessimind.advanced_voice.commands", "accessimind.advanced_voice.smart_dictation",
                    "accessimind.advanced_voice.agent_fallback", "pref_custom_voice_commands_json",
                    "pref_smart_dictation_enabled", "pref_voice_commands_fallback_to_agent"
            }) {
                // Each key is stored as {"present": bool, "value": ...}, so a key that was absent
                // can be told apart from one holding an empty or false value.
                final JSONObject previous = new JSONObject().put("present", snapshot.containsKey(key));
                if (snapshot.containsKey(key)) previous.put("value", snapshot.get(key));
                backup.put(key, previous);
            }
            // Rereads the store just before writing and aborts if anything changed since the
            // snapshot, so a concurrent write is not overwritten with values planned from stale
            // data.
            if (!prefs.getAll().equals(snapshot)) throw new IOException("Addon settings changed during migration");
            final SharedPreferences.Editor editor = prefs.edit();
            if (!snapshot.containsKey(BACKUP)) editor.putString(BACKUP, backup.toString());
            else new JSONObject(string(snapshot, BACKUP));
            for (Map.Entry<String, Object> entry : updates.entrySet()) {
                // Values that are not Strings are written as Booleans, so the cast requires plan
                // to produce only these two types.
                if (entry.getValue() instanceof String) editor.putString(entry.getKey(), (String) entry.getValue());
                else editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
            }
            // The marker goes into the same commit as the converted values, so either all of it is
            // stored or none of it.
            editor.putInt(COMPLETE, 1);
            try {
                if (!editor.commit()) {
                    persistenceFailed = true;
                    throw new IOException("Addon settings migration could not be persisted");
                }
            } catch (RuntimeException failure) {
                persistenceFailed = true;
                throw new IOException("Addon settings migration persistence failed", failure);
            }
            return true;
        } catch (Throwable failure) {
            // Rethrows IOException and JSONException unchanged, so callers still receive the
            // checked exceptions.
            throw sneakyThrow(failure);
        }
    }

    /**
     * Seeds absent keys in protectedPrefs from credentialPrefs, runs the same conversion as
     * preflight on the seeded view, and records a version-2 backup. Without an IOException, it
     * writes at most once per store.
     */
    public static synchronized boolean preflightCredentialStorageOnce(
            SharedPreferences protectedPrefs,
            SharedPreferences credentialPrefs
    ) throws IOException, JSONException {
        if (protectedPrefs == null || credentialPrefs == null || persistenceFailed) {
            throw new IOException("Credential addon migration preferences unavailable");
        }
        final Map<String, Object> snapshot = new HashMap<>(protectedPrefs.getAll());
        // Already done: the record must carry version 2 and a parseable backup that passes
        // validateCredentialRecord.
        if (snapshot.containsKey(CREDENTIAL_COMPLETE)) {
            if (!Integer.valueOf(2).equals(snapshot.get(CREDENTIAL_COMPLETE)) ||
                    !(snapshot.get(CREDENTIAL_BACKUP) instanceof String)) {
                throw new JSONException("Invalid credential addon migration record");
            }
            validateCredentialRecord(new JSONObject((String) snapshot.get(CREDENTIAL_BACKUP)));
            return true;
        }
        // A credential backup without its marker cannot come from this method, which always writes
        // both in one commit, so it is rejected rather than completed.
        if (snapshot.containsKey(CREDENTIAL_BACKUP)) {
            throw new JSONException("Incomplete credential addon migration record");
        }
        final Map<String, Object> credentialSnapshot = new HashMap<>(credentialPrefs.getAll());
        final Map<String, Object> seeded = new HashMap<>(snapshot);
        final JSONObject previous;
        if (snapshot.containsKey(COMPLETE)) {
            if (!Integer.valueOf(1).equals(snapshot.get(COMPLETE))) {
                throw new JSONException("Invalid addon migration record");
            }
            // When the first migration already ran, its backup tells which keys the device store
            // held before then.
            previous = new JSONObject(recordText(snapshot, BACKUP));
        } else {
            previous = null;
        }
        if (snapshot.containsKey("accessimind.compat.credential_seed.v1") &&
                !(snapshot.get("accessimind.compat.credential_seed.v1") instanceof Boolean)) {
            throw new JSONException("Invalid credential seed provenance");
        }
        final boolean seedApplied = Boolean.TRUE.equals(
                snapshot.get("accessimind.compat.credential_seed.v1")
        );
        if (snapshot.containsKey(DEVICE_MIGRATED) && !(snapshot.get(DEVICE_MIGRATED) instanceof Boolean)) {
            throw new JSONException("Invalid device gesture migration provenance");
        }
        // Gesture, layout and active-layout values are seeded only if the device store has never
        // held any of them, now or per the first backup, and the device-migrated flag is not true.
        // This keeps credential copies from mixing with gestures already on the device.
        final boolean priorDeviceEmpty = !snapshot.containsKey(GESTURES) &&
                !snapshot.containsKey(LAYOUTS) &&
                !snapshot.containsKey(ACTIVE) &&
                !Boolean.TRUE.equals(snapshot.get(DEVICE_MIGRATED)) &&
                !wasPresent(previous, GESTURES) &&
                !wasPresent(previous, LAYOUTS) &&
                !wasPresent(previous, ACTIVE);
        for (String key : CREDENTIAL_KEYS) {
            if (DEVICE_MIGRATED.equals(key)) continue;
            final boolean deviceGesturePayload = key.equals(GESTURES) ||
                    key.equals(LAYOUTS) ||
                    key.equals(ACTIVE);
            // A key is seeded only when no earlier seed was applied, the key was not previously
            // owned by the device store, it is absent locally and the credential store has it.
            if (!seedApplied && !wasPreviouslyOwned(previous, key) &&
                    (!deviceGesturePayload || priorDeviceEmpty) &&
                    !snapshot.containsKey(key) && credentialSnapshot.containsKey(key)) {
                final Object value = credentialSnapshot.get(key);
                // The four dictation and fallback keys must hold Booleans; every other seeded key,
                // the volume keys included, must hold a String.
                if ("accessimind.advanced_voice.smart_dictation".equals(key) ||
                        "accessimind.advanced_voice.agent_fallback".equals(key) ||
                        "pref_smart_dictation_enabled".equals(key) ||
                        "pref_voice_commands_fallback_to_agent".equals(key) ?
                        !(value instanceof Boolean) : !(value instanceof String)) {
                    throw new JSONException("Invalid credential addon setting type");
                }
                // Same 131072-character limit that string() applies later when plan reads these
                // values.
                if (value instanceof String && ((String) value).length() > 131072) {
                    throw new JSONException("Credential addon setting exceeds limit");
                }
                seeded.put(key, value);
            }
        }
        final Map<String, Object> migrationUpdates = new LinkedHashMap<>();
        // plan runs on the seeded copy, so seeded legacy gestures are converted in the same pass.
        final boolean migrationChanged = plan(seeded, migrationUpdates);
        final Map<String, Object> commit = new LinkedHashMap<>();
        for (String key : CREDENTIAL_KEYS) {
            // Only keys that came from seeding are committed here; existing local values are never
            // replaced by this loop.
            if (!snapshot.containsKey(key) && seeded.containsKey(key)) commit.put(key, seeded.get(key));
        }
        for (Map.Entry<String, Object> entry : migrationUpdates.entrySet()) {
            // If the first migration has not run, converted gestures, drawn gestures and layouts
            // are always committed, even over local values. This does the conversion that
            // preflight would have done.
            boolean ownedOutput = !snapshot.containsKey(COMPLETE) && (
                    entry.getKey().equals(GESTURES) ||
                            entry.getKey().equals(CREATED) ||
                            entry.getKey().equals(LAYOUTS));
            if ((!seedApplied && !wasPreviouslyOwned(previous, entry.getKey()) &&
                    !snapshot.containsKey(entry.getKey())) || ownedOutput) {
                commit.put(entry.getKey(), entry.getValue());
            }
        }
        // True only when the credential store lacked the new fallback key, the seeded old
        // agent-fallback key was true, and the converted new key about to be committed is also
        // true.
        final boolean legacyAgentPolicy = !credentialSnapshot.containsKey("pref_voice_commands_fallback_to_agent") &&
                Boolean.TRUE.equals(seeded.get("accessimind.advanced_voice.agent_fallback")) &&
                Boolean.TRUE.equals(commit.get("pref_voice_commands_fallback_to_agent"));
        final JSONObject backup = new JSONObject()
                .put("version", 2)
                .put("credential", rawBackup(credentialSnapshot))
                .put("deviceBefore", rawBackup(snapshot))
                .put("legacyAgentPolicy", legacyAgentPolicy);
        // Both stores are rechecked against their snapshots before the edit is built, so
        // concurrent changes abort the run.
        if (!protectedPrefs.getAll().equals(snapshot) || !credentialPrefs.getAll().equals(credentialSnapshot)) {
            throw new IOException("Addon settings changed during credential migration");
        }
        final SharedPreferences.Editor editor = protectedPrefs.edit();
        for (Map.Entry<String, Object> entry : commit.entrySet()) {
            if (entry.getValue() instanceof String) editor.putString(entry.getKey(), (String) entry.getValue());
            else editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
        }
        // When this run also performs the first migration, its backup comes from the seeded values
        // and marker 1 is set in the same commit. preflight then treats the store as migrated.
        if (!snapshot.containsKey(COMPLETE) && migrationChanged) {
            if (!snapshot.containsKey(BACKUP)) editor.putString(BACKUP, rawBackup(seeded).toString());
            else new JSONObject(recordText(snapshot, BACKUP));
            editor.putInt(COMPLETE, 1);
        } else if (snapshot.containsKey(COMPLETE)) {
            if (!Integer.valueOf(1).equals(snapshot.get(COMPLETE))) {
                throw new JSONException("Invalid addon migration record");
            }
            new JSONObject(recordText(snapshot, BACKUP));
        }
        // The credential record and marker 2 are always written, even when nothing was seeded or
        // converted, so later calls return early.
        editor.putString(CREDENTIAL_BACKUP, backup.toString()).putInt(CREDENTIAL_COMPLETE, 2);
        try {
            if (!editor.commit()) {
                persistenceFailed = true;
                throw new IOException("Credential addon migration could not be persisted");
            }
        } catch (RuntimeException failure) {
            persistenceFailed = true;
            throw new IOException("Credential addon migration persistence failed", failure);
        }
        return true;
    }

    /**
     * Reads the flag stored by preflightCredentialStorageOnce from a preference snapshot; a store
     * without the marker reports false. Unlike the preflight methods, this one is not
     * synchronized.
     */
    public static boolean hasCredentialLegacyAgentPolicy(Map<String, ?> snapshot) throws JSONException {
        if (!snapshot.containsKey(CREDENTIAL_COMPLETE)) return false;
        if (!Integer.valueOf(2).equals(snapshot.get(CREDENTIAL_COMPLETE))) {
            Validation.fail("Invalid credential addon migration record");
            return false;
        }
        final JSONObject record = new JSONObject(recordText(snapshot, CREDENTIAL_BACKUP));
        validateCredentialRecord(record);
        return record.getBoolean("legacyAgentPolicy");
    }

    public static JSONObject convertLayout(JSONObject context) throws JSONException {
        // The copy comes from reparsing the text, so later puts never touch the caller's object.
        final JSONObject result = new JSONObject(context.toString());
        if (context.getString("id").isEmpty() || context.getString("name").trim().isEmpty()) {
            Validation.fail("Invalid gesture layout");
            return null;
        }
        final JSONArray converted = convertGestures(context.getJSONArray("gestures"));
        result.put("gestures", converted);
        // The origin flag is set on the layout only when at least one of its gestures is legacy.
        if (containsLegacy(context.getJSONArray("gestures"))) result.put(ORIGIN, true);
        return result;
    }

    public static JSONArray convertGestures(JSONArray context) throws JSONException {
        // Arrays without a legacy gesture come back as an unchanged copy, with no count or
        // duplicate check.
        if (!containsLegacy(context)) return new JSONArray(context.toString());
        if (context.length() > 64) {
            Validation.fail("Gesture count exceeds limit");
            return null;
        }
        final JSONArray result = new JSONArray();
        final Set<String> identities = new HashSet<String>();
        for (int index = 0; index < context.length(); index++) {
            final JSONObject gesture = context.getJSONObject(index);
            // A gesture without "id" gets "legacy_platform_" plus its platform id. optInt yields 0
            // when that is missing too, so two such gestures both become "legacy_platform_0" and
            // trip the duplicate check.
            final String identity = gesture.optString(
                    "id",
                    "legacy_platform_" + gesture.optInt(
                            "platformGestureId"
                    )
            );
            if (!identities.add(identity)) {
                Validation.fail("Duplicate gesture identity");
                return null;
            }
            result.put(convertGesture(gesture));
        }
        return result;
    }

    public static JSONObject convertGesture(JSONObject context) throws JSONException {
        // Non-legacy gestures pass through as a copy; all checks below apply only to legacy ones.
        if (!isLegacyGesture(context)) return new JSONObject(context.toString());
        final JSONObject result = new JSONObject(context.toString());
        final String identity = context.optString(
                "id",
                "legacy_platform_" + context.optInt("platformGestureId")
        );
        result.put("id", identity);
        if (identity.isEmpty() || identity.length() > 128) {
            Validation.fail("Invalid gesture identity");
            return null;
        }
        // Without an explicit kind, a gesture with samples is drawn and any other is a platform
        // gesture.
        final String kind = context.optString(
                "kind",
                context.has("samples") ? "drawn" : "platform"
        );
        if (!kind.equals("drawn") && !kind.equals("platform")) {
            Validation.fail("Invalid legacy gesture kind");
            return null;
        }
        if (kind.equals("drawn")) {
            final String name = context.getString("name").trim();
            if (name.isEmpty() || name.length() > 80) {
                Validation.fail("Invalid drawing name");
                return null;
            }
            final JSONArray samples = context.getJSONArray("samples");
            // A drawn gesture needs exactly two samples that agree within MATCH_LIMIT; readPath
            // also rejects each sample on its own if it fails its shape checks.
            if (samples.length() != 2 || distance(readPath(samples.getJSONArray(0)),
                    readPath(samples.getJSONArray(1))) > MATCH_LIMIT) {
                Validation.fail("Invalid drawing samples");
                return null;
            }
            result.put("gestureType", LEGACY_DRAWN);
            if (!result.has("normalizedPathPoints")) result.put("normalizedPathPoints", new JSONArray());
        } else {
            final int platform = context.getInt("platformGestureId");
            // Accepted platform ids are 1 through 45 inclusive plus the two listed negative
            // values.
            if ((platform < 1 || platform > 45) && platform != -7 && platform != -8) {
                Validation.fail("Invalid platform gesture");
                return null;
            }
            result.put("gestureType", "platform_gesture");
            if (!result.has("name")) {
                result.put("name", "Platform gesture " + platform);
            }
        }
        if (!result.has("fingerCount")) {
            result.put("fingerCount", 1);
        }
        final JSONObject action = new JSONObject(
                context.getJSONObject("action").toString()
        );
        // An action is treated as modern when the gesture already has a gestureType; the value and
        // type checks below apply only to legacy actions.
        final boolean modern = context.has("gestureType");
        final String actionType = action.optString(
                "actionType", "screen_reader"
        );
        final String actionValue = action.getString("actionValue").trim();
        if (!modern && (actionValue.isEmpty() || actionValue.length() > 512 ||
                (!actionType.equals("screen_reader")
                        && !actionType.equals("system_global")
                        && !actionType.equals("launch_app")))) {
            Validation.fail("Invalid legacy gesture action");
            return null;
        }
        if (!modern && actionType.equals("system_global")) {
            try {
                final int globalAction = Integer.parseInt(actionValue);
                // Values outside 1..24 jump to the same failure as unparsable text.
                if (globalAction < 1 || globalAction > 24) throw new NumberFormatException();
            } catch (NumberFormatException failure) {
                Validation.fail("Invalid global action");
                return null;
            }
        }
        // This also rechecks modern drawn actions that an earlier conversion marked as legacy.
        if (kind.equals("drawn") && actionType.equals("launch_app") &&
                (!modern || "legacy_addon".equals(action.optString("accessimindLegacyActionOrigin")))) {
            final int separator = actionValue.indexOf('/');
            // The slash must have text on both sides: "pkg/.Main" passes (separator 3); "/Main"
            // (separator 0) and "pkg/" (slash last) fail.
            if (separator <= 0 || separator == actionValue.length() - 1) {
                Validation.fail("Invalid app component");
                return null;
            }
        }
        // Tagging the action lets later runs find it as legacy even after it has become modern.
        if (!modern) action.put("accessimindLegacyActionOrigin", "legacy_addon");
        result.put("action", action);
        result.put(ORIGIN, true);
        return result;
    }

    public static boolean isLegacyGesture(JSONObject gesture) {
        // Any one signal is enough: the origin flag, samples, a kind, or a platform id without a
        // modern gestureType.
        return gesture != null && (gesture.optBoolean(ORIGIN, false) || gesture.has("samples") ||
                gesture.has("kind") || (!gesture.has("gestureType") &&
                gesture.has("platformGestureId")));
    }

    /**
     * Scans up to the first 128 gestures. A drawn gesture's score is the closer of its two samples
     * to the candidate, and the best one is returned only if it is close and clearly ahead of the
     * runner-up.
     */
    public static JSONObject matchLegacyDrawn(JSONArray gestures, float[] candidate) throws JSONException {
        JSONObject best = null;
        double bestScore = Double.POSITIVE_INFINITY;
        double secondScore = Double.POSITIVE_INFINITY;
        for (int index = 0; index < Math.min(gestures.length(), 128); index++) {
            final JSONObject gesture = gestures.getJSONObject(index);
            if (!"drawn".equals(gesture.optString("kind"))) continue;
            final JSONArray samples = gesture.getJSONArray("samples");
            if (samples.length() != 2) {
                Validation.fail("Invalid drawing samples");
                return null;
            }
            final double distance = Math.min(
                    distance(candidate, readPath(samples.getJSONArray(0))),
                    distance(candidate, readPath(samples.getJSONArray(1)))
            );
            // The old best becomes the runner-up, so secondScore always holds the second-smallest
            // score seen.
            if (distance < bestScore) {
                secondScore = bestScore;
                bestScore = distance;
                best = gesture;
            } else {
                secondScore = Math.min(secondScore, distance);
            }
        }
        // With best 0.05 and runner-up 0.07, the gap 0.02 is under 0.035 and the result is null;
        // with runner-up 0.10 it returns best. A lone drawn gesture keeps an infinite runner-up,
        // so only MATCH_LIMIT applies.
        return bestScore <= MATCH_LIMIT && secondScore - bestScore >= MARGIN ? best : null;
    }

    /**
     * Fills updates with converted preference text and returns whether any migration work exists.
     * The result is true for voice legacy values, the device flag, a drawn-gestures key that
     * exists at all, or any legacy gesture or layout.
     */
    private static boolean plan(Map<String, Object> snapshot, Map<String, Object> updates)
            throws JSONException {
        boolean changed = LegacyAdvancedVoiceCodec.hasLegacyValues(snapshot) ||
                snapshot.containsKey(DEVICE_MIGRATED);
        for (String key : new String[]{GESTURES, CREATED}) {
            if (!snapshot.containsKey(key)) continue;
            final String text = string(snapshot, key);
            // An empty stored string is read as an empty array instead of failing to parse.
            final JSONArray source = new JSONArray(!text.isEmpty() ? text : "[]");
            final JSONArray converted = convertGestures(source);
            // Converted text is written only for lists that contain a legacy gesture; clean lists
            // stay untouched.
            final boolean local = containsLegacy(source);
            changed = changed || local || key.equals(CREATED);
            if (local) {
                updates.put(key, converted.toString());
            }
        }
        if (snapshot.containsKey(LAYOUTS)) {
            final String text = string(snapshot, LAYOUTS);
            final JSONArray layouts = new JSONArray(!text.isEmpty() ? text : "[]");
            final JSONArray converted = new JSONArray();
            boolean legacyLayouts = false;
            final Set<String> layoutIds = new HashSet<String>();
            for (int index = 0; index < layouts.length(); index++) {
                final JSONObject source = layouts.getJSONObject(index);
                // Layout ids must be unique, even when no layout is legacy.
                if (!layoutIds.add(source.getString("id"))) {
                    Validation.fail("Duplicate gesture layout");
                    return false;
                }
                final boolean local = containsLegacy(source.getJSONArray("gestures"));
                legacyLayouts = legacyLayouts || local;
                converted.put(local ? convertLayout(source) : new JSONObject(source.toString()));
            }
            changed = changed || legacyLayouts;
            // The 64-layout limit applies only when a layout needs converting.
            if (legacyLayouts && layouts.length() > 64) {
                Validation.fail("Gesture layout count exceeds limit");
                return false;
            }
            if (legacyLayouts) {
                updates.put(LAYOUTS, converted.toString());
            }
            // The stored active layout must still name one of the layouts; an empty value is
            // allowed.
            if (legacyLayouts && snapshot.containsKey(ACTIVE)) {
                final String active = string(snapshot, ACTIVE);
                if (!active.isEmpty() && !layoutIds.contains(active)) {
                    Validation.fail("Active gesture layout is missing");
                    return false;
                }
            }
        }
        // Voice-command planning receives the gesture result; only the flag computed here is
        // returned.
        LegacyAdvancedVoiceCodec.plan(
                snapshot,
                updates,
                changed
        );
        return changed;
    }

    private static boolean containsLegacy(JSONArray gestures) throws JSONException {
        for (int index = 0; index < gestures.length(); index++) {
            if (isLegacyGesture(gestures.getJSONObject(index))) return true;
        }
        return false;
    }

    private static String string(Map<String, ?> snapshot, String key) {
        final Object value = snapshot.get(key);
        // Values that are not Strings or exceed 131072 characters call Validation.fail; the method
        // otherwise returns null.
        if (!(value instanceof String) || ((String) value).length() > 131072) {
            Validation.fail("Invalid addon settings text");
            return null;
        }
        return (String) value;
    }

    private static String recordText(Map<String, ?> snapshot, String key) {
        final Object value = snapshot.get(key);
        // Backup records may be up to 4,194,304 characters, which is much larger than single
        // settings.
        if (!(value instanceof String) || ((String) value).length() > 4_194_304) {
            Validation.fail("Invalid addon migration backup");
            return null;
        }
        return (String) value;
    }

    /**
     * Records every key in CREDENTIAL_KEYS as present or absent, with its raw value when present.
     */
    private static JSONObject rawBackup(Map<String, ?> snapshot) throws JSONException {
        final JSONObject backup = new JSONObject();
        for (String key : CREDENTIAL_KEYS) {
            final JSONObject previous = new JSONObject().put("present", snapshot.containsKey(key));
            if (snapshot.containsKey(key)) previous.put("value", snapshot.get(key));
            backup.put(key, previous);
        }
        return backup;
    }

    private static void validateCredentialRecord(JSONObject record) throws JSONException {
        // The credential and deviceBefore entries only need to exist as objects; getJSONObject
        // throws JSONException otherwise.
        if (record.getInt("version") != 2 || !(record.get("legacyAgentPolicy") instanceof Boolean)) {
            Validation.fail("Invalid credential backup version or policy");
            return;
        }
        record.getJSONObject("credential");
        record.getJSONObject("deviceBefore");
    }

    private static boolean wasPresent(JSONObject backup, String key) {
        // With no first backup, every key counts as absent.
        final JSONObject previous = backup == null ? null : backup.optJSONObject(key);
        return previous != null && previous.optBoolean("present", false);
    }

    /**
     * A new-style key counts as owned if it, or its old counterpart, was in the first backup. The
     * new fallback key counts as owned whenever any first backup exists.
     */
    private static boolean wasPreviouslyOwned(JSONObject backup, String key) {
        if (wasPresent(backup, key)) return true;
        if (key.equals("pref_custom_voice_commands_json")) {
            return wasPresent(backup, "accessimind.advanced_voice.commands");
        }
        if (key.equals("pref_smart_dictation_enabled")) {
            return wasPresent(backup, "accessimind.advanced_voice.smart_dictation");
        }
        return backup != null && key.equals("pref_voice_commands_fallback_to_agent");
    }

    /**
     * Reads 64 numbers as 32 (x, y) points in 0..1, even indices being x. A path whose bounding
     * box is under 0.5 on both axes is rejected: x from 0.2 to 0.6 and y from 0.3 to 0.7 give 0.4
     * each.
     */
    public static float[] readPath(JSONArray points) throws JSONException {
        if (points.length() != 64) {
            Validation.fail("Invalid legacy path size");
            return null;
        }
        final float[] result = new float[64];
        float minX = 1f;
        float maxX = 0f;
        float minY = 1f;
        float maxY = 0f;
        for (int index = 0; index < result.length; index++) {
            final double value = points.getDouble(index);
            if (!Double.isFinite(value) || value < 0 || value > 1) {
                Validation.fail("Invalid legacy path point");
                return null;
            }
            result[index] = (float) value;
            if (index % 2 == 0) {
                minX = Math.min(minX, result[index]);
                maxX = Math.max(maxX, result[index]);
            } else {
                minY = Math.min(minY, result[index]);
                maxY = Math.max(maxY, result[index]);
            }
        }
        if (Math.max(maxX - minX, maxY - minY) < 0.5f) {
            Validation.fail("Empty legacy template");
            return null;
        }
        return result;
    }

    public static double distance(float[] left, float[] right) {
        // A path of any other length scores infinity, so it can never match.
        if (left.length != 64 || right.length != 64) return Double.POSITIVE_INFINITY;
        double total = 0;
        for (int index = 0; index < 64; index += 2) {
            total += Math.hypot(left[index] - right[index], left[index + 1] - right[index + 1]);
        }
        // Mean Euclidean distance between corresponding points: shifting every point by 0.03 in x
        // gives 0.03, well under MATCH_LIMIT.
        return total / 32.0;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is erased at run time, so the original throwable
        // propagates unchanged; the RuntimeException return type only lets callers write "throw".
        throw (T) thrown;
    }
}
